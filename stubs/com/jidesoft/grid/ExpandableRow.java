// Stands in for the ExpandableRow interface of JIDE's commercial grid (com.jidesoft.grid), which
// jide-oss does not contain.
package com.jidesoft.grid;

/**
 * A tree table row that can hold child rows.
 */
public interface ExpandableRow extends Row, Expandable {
    @Override
    Expandable getParent();
}
