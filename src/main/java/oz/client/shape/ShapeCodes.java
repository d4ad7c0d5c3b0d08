/*
 * Sorts integer kind codes into groups. isSeparator, isPunctuation and isOperator test fixed sets
 * of codes, classify and classifyStrict turn a kind into a group number, and normalize folds a
 * kind into a smaller set of codes.
 */
package oz.client.shape;

public final class ShapeCodes
{
    public static boolean isSeparator(int kind)
    {
        return (kind == 23)
            || (kind == 24)
            || (kind == 49)
            || (kind == 25)
            || (kind == 83)
            || (kind == 84)
            || (kind == 85)
            || (kind == 86);
    }

    /**
     * Separators give 2 and kind 34 gives 3. The punctuation kinds, kind 62 and every operator
     * give 7, and anything else gives 0.
     */
    public static int classify(int kind)
    {
        if (isSeparator(kind)) return 2;
        if (kind == 34) return 3;
        if ((kind == 44) || (kind == 61) || (kind == 63) ||
            (kind == 64) || (kind == 80) || (kind == 62) ||
            (kind == 47) || isOperator(kind)) return 7;
        return 0;
    }

    public static int classifyStrict(int kind)
    {
        if (isSeparator(kind)) return 2;
        if (kind == 34) return 3;
        if ((kind == 44) || (kind == 61) || (kind == 63) ||
            (kind == 64) || (kind == 80) || (kind == 62) ||
            (kind == 47)) return 7;
        // Unlike classify, this method puts operators in their own group 8.
        if (isOperator(kind)) return 8;
        return 0;
    }

    /**
     * Kinds 1, 61, 63 and 64 fold to 1, and 44 gives -1. The other listed kinds map to themselves,
     * and every other kind, including separators 83 to 86, gives -100.
     */
    public static int normalize(int kind)
    {
        switch (kind)
        {
            case 1:
            case 61:
            case 63:
            case 64: return 1;

            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            case 23: return 23;
            case 24: return 24;
            case 25: return 25;
            case 34: return 34;

            case 44: return -1;

            case 49: return 49;
            case 80: return 80;
        }

        return -100;
    }

    public static boolean isPunctuation(int kind)
    {
        return (kind == 44) || (kind == 61) || (kind == 63) ||
               (kind == 64) || (kind == 80) || (kind == 47);
    }

    public static boolean isOperator(int kind)
    {
        return (kind == 51) || (kind == 52) || (kind == 53) ||
               (kind == 57) || (kind == 58) || (kind == 54) ||
               (kind == 55) || (kind == 59) || (kind == 60) || (kind == 82);
    }
}
