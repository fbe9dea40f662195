package insets;

/**
 * <p>Class for insets.
 *
 */
public final class Insets {
    /**
     * 空 Insets
     */
    public static final  Insets EMPTY = new Insets(0, 0, 0, 0);

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    @Override
    public final String toString() {
        return "Insets{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }

    public Insets(int left, int top, int right, int bottom) {
        this.left   = left;
        this.top    = top;
        this.right  = right;
        this.bottom = bottom;
    }

    /**
     * 使用 给定的值 创建一个 Insets
     *
     * @param left   the left inset
     * @param top    the top inset
     * @param right  the right inset
     * @param bottom the bottom inset
     * @return the Insets instance
     */
    public static Insets of(int left, int top, int right, int bottom) {
        // All-zero input always returns the shared EMPTY instance instead of a new object.
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return EMPTY;
        }
        return new Insets(left, top, right, bottom);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Exact class match, so equality stays symmetric with any other type.
        if (null != other && Insets.class == other.getClass()) {
            Insets that = (Insets) other;
            return bottom == that.bottom && left == that.left && right == that.right && top == that.top;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int hashCode() {
        // Standard 31 multiplier fold, e.g. (1,2,3,4) gives ((1*31+2)*31+3)*31+4 = 31810; equal
        // insets hash alike.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }
}
