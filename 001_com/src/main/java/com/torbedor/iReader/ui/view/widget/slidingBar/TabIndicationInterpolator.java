package com.torbedor.iReader.ui.view.widget.slidingBar;

/**
 * Where a tab strip's indicator edges stand while the pager moves by offset (0..1) towards the
 * next tab. Id 0 stretches the indicator (the right edge leads, the left follows), id 1 moves
 * both edges together.
 */
public abstract class TabIndicationInterpolator {

    public static final int ID_SMART = 0;
    public static final int ID_LINEAR = 1;

    public static TabIndicationInterpolator create(int id) {
        return id == ID_LINEAR ? new Linear() : new Smart();
    }

    public abstract float getLeftEdge(float offset);

    public abstract float getRightEdge(float offset);

    private static class Smart extends TabIndicationInterpolator {
        @Override
        public float getLeftEdge(float offset) {
            // slow start: offset^3
            return offset * offset * offset;
        }

        @Override
        public float getRightEdge(float offset) {
            // fast start: 1 - (1 - offset)^3
            float rest = 1f - offset;
            return 1f - rest * rest * rest;
        }
    }

    private static class Linear extends TabIndicationInterpolator {
        @Override
        public float getLeftEdge(float offset) {
            return offset;
        }

        @Override
        public float getRightEdge(float offset) {
            return offset;
        }
    }
}
