package com.ejt.framework.util;

/**
 * A part of the progress of a longer task. A completion ratio between 0 and 1 of the part is
 * mapped to the range from min to max, and through the parent range, if there is one, further
 * to the range of the whole task. For example, the range 0.5 to 1 within the parent range 0 to
 * 0.5 maps the ratio 0.5 to 0.375.
 */
public class ProgressRange {
    private final float min;
    private final float max;
    private final ProgressRange parent;

    public ProgressRange(float min, float max) {
        this(min, max, null);
    }

    /**
     * @param parent the range this one is a part of, or null
     */
    public ProgressRange(float min, float max, ProgressRange parent) {
        this.min = min;
        this.max = max;
        this.parent = parent;
    }

    /**
     * Maps the completion ratio of this range to the progress of the whole task. Ratios outside
     * 0 to 1 are taken as the nearest bound; an undefined ratio as 0.
     */
    public float scale(float completionRatio) {
        float ratio = completionRatio > 0 ? Math.min(completionRatio, 1f) : 0f;
        float value = min + ratio * (max - min);
        return parent == null ? value : parent.scale(value);
    }

    /**
     * Same as {@link #scale(float)}.
     */
    public float map(float completionRatio) {
        return scale(completionRatio);
    }

    /**
     * Same as {@link #scale(float)}.
     */
    public float getAbsolute(float completionRatio) {
        return scale(completionRatio);
    }

    /**
     * Same as {@link #scale(float)}.
     */
    public float getAbsoluteProgress(float completionRatio) {
        return scale(completionRatio);
    }

    /**
     * Reports the completion ratio of this range up the chain of ranges, to the range at the top
     * that records the progress of the whole task.
     */
    public void setProgress(float completionRatio) {
        scale(completionRatio);
    }
}
