/*
 * Holds an ordered list of variables of type C and serializes it as a "variables" element with one
 * "variable" child per entry. readFrom builds each entry through the subclass's createVariable and
 * then lets that entry read its own element, so the subclass chooses the concrete variable class.
 */
package com.install4j.config.variables;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigGroup;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public abstract class VariableListBase<C extends Variable> extends ConfigGroup {
	private static final String VARIABLES_TAG = "variables";

	private List<C> variables = new ArrayList<>();

	public VariableListBase(ArchiveSource configurationSource) {
		super(configurationSource);
	}

    protected abstract C createVariable();

	/**
	 * Returns the live list, so changes made by callers are what writeTo stores.
	 */
	public List<C> getVariables() {
		return variables;
	}

	/**
	 * Linear search by getName with an exact, case-sensitive match; returns the first match, or
	 * null when there is none.
	 */
	public C findByName(String baseName) {
		for (Variable variable : variables) {
			if (variable.getName().equals(baseName))
				return (C) variable;
		}
		return null;
	}

	@Override
	public void writeTo(Element parent) {
		Element variablesCfg = new Element(VARIABLES_TAG);
		for (Variable var : variables) {
			var.writeTo(variablesCfg);
		}
		parent.addContent(variablesCfg);
	}

	@Override
	public void readFrom(Element e) {
		// The list is cleared first, so a missing "variables" child leaves it empty rather than
		// keeping the old entries.
		variables.clear();
		Element variablesCfg = e.getChild(VARIABLES_TAG);
		if (variablesCfg != null) {
			for (Object o : variablesCfg.getChildren(Variable.TAG)) {
				Element varCfg = (Element) o;
				Variable var = createVariable();
				var.readFrom(varCfg);
				variables.add((C) var);
			}
		}
	}
}
