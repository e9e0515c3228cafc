package com.media.music.ui.editor;

/**
 * State of a result preview: whether one runs, which part of a two-part preview plays, and the
 * time (ms) in the result at which the second part starts.
 */
public class PreviewController {
    private boolean previewing;
    private boolean firstPart;
    private boolean secondPart;
    private int offset;

    public boolean isPreviewing() {
        return previewing;
    }

    public void setPreviewing(boolean previewing) {
        this.previewing = previewing;
    }

    public boolean isFirstPart() {
        return firstPart;
    }

    public void setFirstPart(boolean firstPart) {
        this.firstPart = firstPart;
    }

    public boolean isSecondPart() {
        return secondPart;
    }

    public void setSecondPart(boolean secondPart) {
        this.secondPart = secondPart;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Where a seek bar position (ms in the result) lies: 0 back into the first part from the
     * second, 2 forward into the second part from the first, 1 within the part playing now.
     */
    public int getSection(int progress) {
        if (progress < offset) {
            return secondPart ? 0 : 1;
        }
        return secondPart ? 1 : 2;
    }
}
