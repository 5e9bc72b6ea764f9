package com.draviria.intl;

import java.lang.reflect.Constructor;

/**
 * Builds popups in the player's language: a language with its own version of a popup has it in
 * the popup's package plus the locale code, named with the locale code appended, e.g.
 * ui.popupsko.QuestCompletePopupKO for ui.popups.QuestCompletePopup in Korean.
 */
public class IntlObjGenerator {

	private static IntlObjGenerator instance;

	public static synchronized IntlObjGenerator getInstance() {
		if (instance == null) {
			instance = new IntlObjGenerator();
		}
		return instance;
	}

	public <T> Object generateIntlPopupObj(Class<T> clazz, Object[] args, Class<?>... parameterTypes) {
		Class<?> popupClass = clazz;
		String locale = IntlUtils.LOCALE.toLowerCase();
		if (!locale.equals(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode())) {
			String intlName = clazz.getPackage().getName() + locale + "." + clazz.getSimpleName() + locale.toUpperCase();
			try {
				popupClass = Class.forName(intlName);
			} catch (ClassNotFoundException e) {
				popupClass = clazz;
			}
		}
		Constructor<?> constructor = findConstructor(popupClass, parameterTypes);
		if (constructor == null) {
			throw new RuntimeException("No constructor of " + popupClass.getName() + " takes the given arguments");
		}
		try {
			constructor.setAccessible(true);
			return constructor.newInstance(args);
		} catch (Exception e) {
			throw new RuntimeException("Unable to create " + popupClass.getName(), e);
		}
	}

	/**
	 * The first constructor whose parameters accept the given types; a null type accepts any
	 * object parameter, and a primitive parameter accepts its wrapper.
	 */
	private static Constructor<?> findConstructor(Class<?> clazz, Class<?>[] types) {
		for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
			Class<?>[] parameters = constructor.getParameterTypes();
			if (parameters.length != types.length) {
				continue;
			}
			boolean matches = true;
			for (int i = 0; i < parameters.length && matches; i++) {
				Class<?> parameter = parameters[i].isPrimitive() ? wrapper(parameters[i]) : parameters[i];
				matches = types[i] == null ? !parameters[i].isPrimitive() : parameter.isAssignableFrom(types[i].isPrimitive() ? wrapper(types[i]) : types[i]);
			}
			if (matches) {
				return constructor;
			}
		}
		return null;
	}

	private static Class<?> wrapper(Class<?> primitive) {
		if (primitive == int.class) return Integer.class;
		if (primitive == long.class) return Long.class;
		if (primitive == boolean.class) return Boolean.class;
		if (primitive == float.class) return Float.class;
		if (primitive == double.class) return Double.class;
		if (primitive == short.class) return Short.class;
		if (primitive == byte.class) return Byte.class;
		return Character.class;
	}
}
