package com.obsatro.business.commons.util;

import android.util.Log;

import com.obsatro.business.commons.model.Identifiable;

import java.util.ArrayList;
import java.util.List;

public class EnumUtils {

    private static final String tag = EnumUtils.class.getName();

    /**
     * Returns either the corresponding enum or <code>null</code> if none exists.
     */
    public static <T extends Enum<T> & Identifiable> T fromName(final String name, final Class<T> clazz) {
        // Matches by getId(), not by the enum constant name.
        return findByName(name, clazz.getEnumConstants());
    }

    /**
     * Returns the corresponding <code>enum</code> with the given name or the default enum constant. Returns default
     * also if the enum name was blank.
     *
     * @param <T>
     *            The type of the <code>enum</code> class.
     * @param name
     *            The enum name.
     * @param defaultEnum
     *            The default enum returned if no corresponding enum was found.
     * @return The enum for the given name or the given default enum.
     */
    public static <T extends Enum<T>> T valueOfOrDefault(final String name, final T defaultEnum) {

        T result;

        try {
            /* Use default enum for blank names. */
            if (StringUtils.isBlank(name)) {
                result = defaultEnum;
            } else {
                // Matching is exact and case-sensitive; unknown names are logged and fall back to
                // the default.
                result = Enum.valueOf(defaultEnum.getDeclaringClass(), name);
            }
        } catch (final IllegalArgumentException e) {
            Log
                    .e(tag, "unable to find enum value for name '" + name + "', returning default value '" + defaultEnum + "'",
                            e);
            result = defaultEnum;
        }

        return result;
    }

    private static <T extends Enum<T> & Identifiable> T findByName(final String name, final T[] enumConstants) {
        if (StringUtils.isNotBlank(name)) {
            for (final T e : enumConstants) {
                if (name.equals(e.getId())) {
                    return e;
                }
            }
        }
        return null;
    }

    private enum MissingEnumValue {
        NameNotInEnum;
    }

    /**
     * Resolves the names from the given Android specific column names and returns a list of enums (cast to intermediate
     * generic enums type Enum<?>) with the given columns names found in the enum.<br>
     * Columns that are not found in the enum are logged and added as a placeholder value.
     *
     * @param enumClazz the enum class used to resolve the names
     * @param columnNames Android specific column names
     */
    public static <T extends Enum<T>> List<Enum<?>> toEnumList(final Class<T> enumClazz, final String[] columnNames) {
        final List<Enum<?>> columns = new ArrayList<Enum<?>>(columnNames.length);
        for (final String col : columnNames) {
            try {
                columns.add(Enum.valueOf(enumClazz, col));
            } catch (final Exception e) {
                // A placeholder keeps the list aligned with columnNames indexes so positions still
                // match the columns.
                columns.add(MissingEnumValue.NameNotInEnum);
                Log.w(tag, "column name " + col + " cannot be found in enum, skipping...", e);
            }
        }
        return columns;
    }

    /**
     * Returns either the corresponding enum or the given default enum.
     *
     * @param <T>
     *            The type of the enum.
     * @param name
     *            The enum name.
     * @param defaultEnum
     *            The default enum returned if no corresponding enum was found.
     * @return The corresponding enum or the given default enum.
     */
    public static <T extends Enum<T> & Identifiable> T findByNameOrDefault(final String name, final T defaultEnum) {
        T result;
        // A null or blank name, or no matching id, returns defaultEnum.
        final T e = findByName(name, defaultEnum.getDeclaringClass().getEnumConstants());
        if (e != null) {
            result = e;
        } else {
            result = defaultEnum;
        }
        return result;
    }

}
