package com.quariVo.balance.mixin;

/**
 * Holds the mutable class cache that IVenomBalanceConstants cannot hold itself.
 */
final class ConstantsHelper {
    static Class flowCalViewClass;

    /**
     * Loads a class by name; unless arrayType is set, the component
     * type of the named array class is returned.
     */
    public static Class loadClass(String typeName, boolean arrayType)
    {
        try
        {
            // A descriptor such as "[Lpkg.Name;" loads the array class; getComponentType then
            // yields pkg.Name.
            Class t = Class.forName(typeName);
            return arrayType ? t : t.getComponentType();
        }
        catch(ClassNotFoundException e)
        {
            // Rethrown as an Error so it escapes catch (Exception) blocks.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
