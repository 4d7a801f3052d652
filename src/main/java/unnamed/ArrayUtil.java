package unnamed;

public final class ArrayUtil {
    /**
     * Insertion sort in place, smallest first when ascending, else largest first.
     */
    public static void sort(int[] values, boolean ascending) {
        for (int i = 1; i < values.length; i++) {
            int value = values[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? values[j] > value : values[j] < value)) {
                values[j + 1] = values[j];
                j--;
            }
            values[j + 1] = value;
        }
    }
}
