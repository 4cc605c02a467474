/*
 * Converts ApiEnum arrays to and from comma-separated strings of their numeric codes. Encoding
 * calls getCode on each element. Decoding splits the string, parses each part as an int and
 * resolves it via apiEnumFromCode, which reflectively calls a static fromCode(int) declared on the
 * given enum class. For example, codes 3 and 7 encode to "3,7" and decode through fromCode(3) and
 * fromCode(7).
 */
package ch.ic21.colossus.api.helper;

import ch.ic21.colossus.api.enums.ApiEnum;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ApiSerializeUtils
{
    private static final String ARRAY_ITEM_SEPARATOR = ",";

    private ApiSerializeUtils()
    {
    }

    /**
     * An empty array gives "", and a null element throws NullPointerException. The capacity is
     * only a sizing hint of ten characters per code.
     */
    public static String apiEnumArrayToString(ApiEnum[] aTypes)
    {
        StringBuilder sb = new StringBuilder(aTypes.length * 10);
        for (int i = 0; i < aTypes.length; i++)
        {
            if (i != 0)
            {
                sb.append(ARRAY_ITEM_SEPARATOR);
            }
            sb.append(aTypes[i].getCode());
        }
        return sb.toString();
    }

    public static ApiEnum[] apiEnumArrayFromString(Class<? extends ApiEnum> aEnumClass, String aTypes)
            throws NumberFormatException,
            IndexOutOfBoundsException
    {
        // This check is needed because "".split(",") returns one empty part, which parseInt would
        // reject.
        if (aTypes.isEmpty())
        {
            return new ApiEnum[0];
        }
        String[] typeParts = aTypes.split(ARRAY_ITEM_SEPARATOR);

        // split drops trailing empty parts, so input made only of commas, such as ",,", yields no
        // parts and reaches the else branch, where parseInt throws NumberFormatException.
        if (typeParts.length != 0)
        {
            ApiEnum[] types = new ApiEnum[typeParts.length];
            for (int i = 0; i < typeParts.length; i++)
            {
                // Parts are not trimmed, so "1, 2" fails on " 2" with NumberFormatException.
                int typeInt = Integer.parseInt(typeParts[i]);
                types[i] = apiEnumFromCode(aEnumClass, typeInt);
            }
            return types;
        }
        else
        {
            int typeInt = Integer.parseInt(aTypes);
            return new ApiEnum[] {apiEnumFromCode(aEnumClass, typeInt)};
        }
    }

    public static ApiEnum apiEnumFromCode(Class<? extends ApiEnum> aEnumClass, int aNumericCode)
    {
        try
        {
            Class<?>[] parameters = new Class[]
                {
                    int.class
                };
            // getDeclaredMethod sees only methods declared on aEnumClass itself, not inherited
            // ones. Invoking with a null target requires fromCode to be static.
            Method fromCode = aEnumClass.getDeclaredMethod("fromCode", parameters);
            return (ApiEnum) fromCode.invoke(null, aNumericCode);
        }
        catch (SecurityException e)
        {
            throw new RuntimeException(
                    "Cannot access " + aEnumClass + ".fromCode(int) via reflection, so cannot convert to ApiEnum in a generic way");
        }
        catch (NoSuchMethodException e)
        {
            throw new RuntimeException("fromCode(int) is not implemented for: " + aEnumClass);
        }
        catch (IllegalArgumentException e)
        {
            throw new RuntimeException("fromCode(int) is not implemented correctly for: " + aEnumClass);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException("fromCode(int) is not implemented correctly for: " + aEnumClass);
        }
        catch (InvocationTargetException e)
        {
            // Runtime exceptions thrown inside fromCode, such as its reaction to an unknown code,
            // reach the caller unwrapped. Checked exceptions and errors are wrapped with the cause
            // kept.
            if (e.getCause() instanceof RuntimeException)
            {
                throw (RuntimeException) e.getCause();
            }
            throw new RuntimeException("fromCode(int) is not implemented correctly for: " + aEnumClass, e.getCause());
        }
    }
}
