package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NStructure;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Pointer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry that maps Java classes to native types and back. Classes register themselves from
 * their static blocks; no native call is made then. A registration's native type handle is asked
 * for the first time a lookup by native type needs it. The classes a registration names as
 * depending on it are initialized (and so registered) only when a native type is not found
 * among the registrations made so far.
 */
public final class NTypeMap {

	private static final class Entry {
		final NTypeReg reg;
		final Class<?>[] dependsOn;

		Entry(NTypeReg reg, Class<?>[] dependsOn) {
			this.reg = reg;
			this.dependsOn = dependsOn;
		}
	}

	private static final Object lock = new Object();

	/**
	 * Registrations in the order they were added.
	 */
	private static final List<Entry> entries = new ArrayList<Entry>();

	/**
	 * Registrations of each class, first added first. A class can stand for several native types,
	 * e.g. int for the signed, unsigned and result types.
	 */
	private static final Map<Class<?>, List<NTypeReg>> byClass = new HashMap<Class<?>, List<NTypeReg>>();

	/**
	 * Registrations whose native type is known, by the type handle's pointer.
	 */
	private static final Map<Pointer, List<NTypeReg>> byType = new HashMap<Pointer, List<NTypeReg>>();

	/**
	 * Count of entries whose native type has been asked for and indexed in byType.
	 */
	private static int resolvedCount;

	/**
	 * Count of entries whose dependent classes have been initialized.
	 */
	private static int loadedCount;

	/**
	 * Dependent classes being initialized by loadDependencies on some thread.
	 */
	private static final List<Class<?>> loading = new ArrayList<Class<?>>();

	/**
	 * Classes whose static initializer has been run by initialize.
	 */
	private static final Set<Class<?>> initialized = Collections.newSetFromMap(new ConcurrentHashMap<Class<?>, Boolean>());

	private static final Map<Class<?>, Class<?>> primitives = new HashMap<Class<?>, Class<?>>();

	/**
	 * Classes whose values NValue and NArray convert directly rather than through a registration.
	 */
	private static final Set<Class<?>> simpleClasses = new HashSet<Class<?>>();

	static {
		primitives.put(Byte.class, byte.class);
		primitives.put(Short.class, short.class);
		primitives.put(Integer.class, int.class);
		primitives.put(Long.class, long.class);
		primitives.put(Float.class, float.class);
		primitives.put(Double.class, double.class);
		primitives.put(Boolean.class, boolean.class);
		primitives.put(Character.class, char.class);
		simpleClasses.addAll(primitives.keySet());
		simpleClasses.addAll(primitives.values());
		simpleClasses.addAll(Arrays.<Class<?>>asList(NativeSize.class, Pointer.class, String.class, Date.class, NRational.class, NComplex.class, UUID.class));
	}

	private NTypeMap() {
	}

	// Registration

	public static void add(NCore.NativeTypeOf nativeTypeOf, Class<?> cls, Class<?>... dependsOn) {
		register(new NTypeReg(nativeTypeOf, cls), dependsOn);
	}

	public static void add(NCore.NativeTypeOf nativeTypeOf, Class<?> cls, NObject.FromHandle fromHandle, Class<?>... dependsOn) {
		register(new NObjectReg(nativeTypeOf, cls, fromHandle), dependsOn);
	}

	/**
	 * Registers the class with a factory that is told the handle is not owned by a Java object yet.
	 */
	public static void add(NCore.NativeTypeOf nativeTypeOf, Class<?> cls, final NType.NewInstanceOf newInstanceOf, Class<?>... dependsOn) {
		if (newInstanceOf == null) {
			throw new NullPointerException("newInstanceOf");
		}
		register(new NObjectReg(nativeTypeOf, cls, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return newInstanceOf.newInstanceOf(handle, false);
			}
		}), dependsOn);
	}

	/**
	 * Registers a listener interface with the native callback type and the shared callback instance
	 * that forwards native calls to listeners of that interface.
	 */
	public static void add(NCore.NativeTypeOf nativeTypeOf, Class<? extends EventListener> cls, NCallback callback) {
		register(new NCallbackTypeReg(nativeTypeOf, cls, callback), null);
	}

	public static <E extends Enum<E> & NEnum> void addEnum(NCore.NativeTypeOf nativeTypeOf, Class<E> cls) {
		register(new NEnumReg(nativeTypeOf, cls), null);
	}

	public static void addIntType(NCore.NativeTypeOf nativeTypeOf, Class<? extends NIntType> cls, Class<?>... dependsOn) {
		register(new NIntTypeReg(nativeTypeOf, cls), dependsOn);
	}

	public static void addShortType(NCore.NativeTypeOf nativeTypeOf, Class<? extends NShortType> cls, Class<?>... dependsOn) {
		register(new NShortTypeReg(nativeTypeOf, cls), dependsOn);
	}

	public static void addStructure(NCore.NativeTypeOf nativeTypeOf, Class<?> cls, Class<? extends NStructure<?>> dataClass) {
		register(new NStructureReg(nativeTypeOf, cls, dataClass), null);
	}

	private static void register(NTypeReg reg, Class<?>[] dependsOn) {
		synchronized (lock) {
			entries.add(new Entry(reg, dependsOn == null ? new Class<?>[0] : dependsOn.clone()));
			List<NTypeReg> regs = byClass.get(reg.getCls());
			if (regs == null) {
				regs = new ArrayList<NTypeReg>(1);
				byClass.put(reg.getCls(), regs);
			}
			regs.add(reg);
		}
	}

	/**
	 * Forgets every registration and gives back the native type handles.
	 */
	static void clear() {
		List<Entry> old;
		synchronized (lock) {
			old = new ArrayList<Entry>(entries);
			entries.clear();
			byClass.clear();
			byType.clear();
			resolvedCount = 0;
			loadedCount = 0;
		}
		for (Entry entry : old) {
			entry.reg.release();
		}
	}

	// Lookup

	/**
	 * Finds the registration of a class: its own, or else that of the nearest registered
	 * superclass or interface (so an anonymous listener finds its listener interface). A boxed
	 * primitive finds the primitive's registration. The class is initialized first if needed,
	 * since it registers itself in its static block.
	 *
	 * @return the registration, or null if there is none.
	 */
	static NTypeReg get(Class<?> cls) {
		if (cls == null) {
			throw new NullPointerException("cls");
		}
		NTypeReg reg = findExact(cls);
		if (reg == null) {
			initialize(NTypes.class);
			initialize(cls);
			reg = findExact(cls);
		}
		if (reg == null) {
			reg = findInSupertypes(cls);
		}
		return reg;
	}

	/**
	 * Finds the registration of a native type. When expected is given, only registrations of
	 * expected or its subclasses count (only NObject registrations for an NObject class). A type
	 * with no registration falls back to its nearest registered base type, and then to the
	 * registration of expected itself, which may have another native type.
	 *
	 * @param typeHandle native type handle.
	 * @param expected class the caller wants, or null for any.
	 * @return the registration, or null if there is none.
	 */
	static NTypeReg get(Pointer typeHandle, Class<?> expected) {
		if (typeHandle == null) {
			throw new NullPointerException("typeHandle");
		}
		if (expected != null) {
			initialize(expected);
		}
		NTypeReg reg = findByType(typeHandle, expected);
		while (reg == null && loadDependencies()) {
			reg = findByType(typeHandle, expected);
		}
		if (reg == null) {
			reg = findByBaseType(typeHandle, expected);
		}
		if (reg == null && expected != null) {
			reg = get(expected);
			if (reg != null && !accepts(reg, expected)) {
				reg = null;
			}
		}
		return reg;
	}

	private static NTypeReg findExact(Class<?> cls) {
		synchronized (lock) {
			List<NTypeReg> regs = byClass.get(cls);
			if (regs == null && primitives.containsKey(cls)) {
				regs = byClass.get(primitives.get(cls));
			}
			return regs == null ? null : regs.get(0);
		}
	}

	private static NTypeReg findInSupertypes(Class<?> cls) {
		synchronized (lock) {
			List<NTypeReg> regs;
			Deque<Class<?>> queue = new ArrayDeque<Class<?>>();
			Set<Class<?>> seen = new HashSet<Class<?>>();
			queue.add(cls);
			while (!queue.isEmpty()) {
				Class<?> c = queue.poll();
				if (c != cls) {
					regs = byClass.get(c);
					if (regs != null) {
						return regs.get(0);
					}
				}
				if (c.getSuperclass() != null && c.getSuperclass() != Object.class && seen.add(c.getSuperclass())) {
					queue.add(c.getSuperclass());
				}
				for (Class<?> i : c.getInterfaces()) {
					if (seen.add(i)) {
						queue.add(i);
					}
				}
			}
			return null;
		}
	}

	private static NTypeReg findByType(Pointer typeHandle, Class<?> expected) {
		resolvePending();
		synchronized (lock) {
			List<NTypeReg> regs = byType.get(typeHandle);
			if (regs != null) {
				for (NTypeReg reg : regs) {
					if (accepts(reg, expected)) {
						return reg;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Asks for the native types of the registrations added since the last lookup and indexes them.
	 * The native call runs outside the lock: it may initialize the registered class, whose static
	 * block (on this or another thread) registers through the lock.
	 */
	private static void resolvePending() {
		while (true) {
			NTypeReg reg;
			synchronized (lock) {
				if (resolvedCount == entries.size()) {
					return;
				}
				reg = entries.get(resolvedCount).reg;
			}
			Pointer key;
			try {
				key = reg.getTypeHandle().getPointer();
			} catch (LinkageError e) {
				// The registered class failed to initialize after it registered, so its type
				// can never be asked for; it is left out of the index.
				key = null;
			}
			synchronized (lock) {
				if (resolvedCount < entries.size() && entries.get(resolvedCount).reg == reg) {
					if (key != null) {
						List<NTypeReg> regs = byType.get(key);
						if (regs == null) {
							regs = new ArrayList<NTypeReg>(1);
							byType.put(key, regs);
						}
						regs.add(reg);
					}
					resolvedCount++;
				}
			}
		}
	}

	/**
	 * Initializes the classes named as dependencies by the registrations not handled yet.
	 *
	 * @return false when there were none left.
	 */
	private static boolean loadDependencies() {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		boolean own;
		synchronized (lock) {
			own = loadedCount < entries.size();
			if (!own) {
				for (Class<?> cls : loading) {
					if (!initialized.contains(cls)) {
						classes.add(cls);
					}
				}
				if (classes.isEmpty()) {
					return false;
				}
			}
			for (; loadedCount < entries.size(); loadedCount++) {
				classes.addAll(Arrays.asList(entries.get(loadedCount).dependsOn));
			}
			if (own) {
				loading.addAll(classes);
			}
		}
		// Outside the lock: the static blocks that run register themselves, possibly from
		// other threads too.
		try {
			for (Class<?> cls : classes) {
				initialize(cls);
			}
		} finally {
			if (own) {
				synchronized (lock) {
					for (Class<?> cls : classes) {
						loading.remove(cls);
					}
				}
			}
		}
		return true;
	}

	private static NTypeReg findByBaseType(Pointer typeHandle, Class<?> expected) {
		HNObject hType = new HNObject(typeHandle);
		HNObject hOwned = null;
		try {
			while (true) {
				HNObjectByReference phBaseType = new HNObjectByReference();
				NResult.check(NType.NTypeGetBaseType(hType, phBaseType));
				HNObject hBaseType = phBaseType.getValue();
				NObject.unref(hOwned);
				hOwned = hBaseType;
				if (HNObject.NULL.equals(hBaseType)) {
					return null;
				}
				NTypeReg reg = findByType(hBaseType.getPointer(), expected);
				if (reg != null) {
					return reg;
				}
				hType = hBaseType;
			}
		} finally {
			NObject.unref(hOwned);
		}
	}

	private static boolean accepts(NTypeReg reg, Class<?> expected) {
		if (expected == null) {
			return true;
		}
		if (NObject.class.isAssignableFrom(expected) && !(reg instanceof NObjectReg)) {
			return false;
		}
		Class<?> cls = reg.getCls();
		if (expected.isAssignableFrom(cls)) {
			return true;
		}
		for (Map.Entry<Class<?>, Class<?>> e : primitives.entrySet()) {
			if (e.getValue() == cls) {
				return expected.isAssignableFrom(e.getKey());
			}
		}
		return false;
	}

	/**
	 * Runs the static initializer of cls, which registers the class.
	 */
	private static void initialize(Class<?> cls) {
		while (cls.isArray()) {
			cls = cls.getComponentType();
		}
		if (cls.isPrimitive() || initialized.contains(cls)) {
			return;
		}
		try {
			Class.forName(cls.getName(), true, cls.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		initialized.add(cls);
	}

	// Simple types

	/**
	 * Whether values of cls are converted directly: primitives and their boxes, NativeSize,
	 * Pointer, String, Date, NRational, NComplex and UUID.
	 */
	static boolean isSimple(Class<?> cls) {
		return simpleClasses.contains(cls);
	}

	/**
	 * Whether the native type is one of the simple types that NValue and NArray convert directly.
	 */
	static boolean isSimple(NType type) {
		switch (type.getTypeCode()) {
		case BYTE:
		case SBYTE:
		case UINT_16:
		case INT_16:
		case UINT_32:
		case INT_32:
		case UINT_64:
		case INT_64:
		case SINGLE:
		case DOUBLE:
		case BOOLEAN:
		case SIZE_TYPE:
		case SSIZE_TYPE:
		case POINTER:
		case RESULT:
		case ACHAR:
		case WCHAR:
		case STRING:
		case TIME_SPAN:
		case DATE_TIME:
		case GUID:
		case URATIONAL:
		case RATIONAL:
		case COMPLEX:
			return true;
		default:
			return false;
		}
	}

	// Reflection helpers

	/**
	 * @return the enum's static get(int).
	 */
	public static <E extends Enum<E> & NEnum> Method getEnumGetMethod(Class<E> cls) {
		Method method = getStaticMethod(cls, "get", int.class);
		if (method == null) {
			throw new IllegalArgumentException(cls.getName() + " has no static get(int)");
		}
		return method;
	}

	/**
	 * @return the enum's static getSet(int), or null for an enum that is not a flags enum.
	 */
	public static <E extends Enum<E> & NEnum> Method getEnumGetSetMethod(Class<E> cls) {
		return getStaticMethod(cls, "getSet", int.class);
	}

	/**
	 * @return the structure class's static dispose(Pointer), or null for a structure without
	 *         content to release.
	 */
	public static Method getStructureDisposeMethod(Class<?> structureClass) {
		return getStaticMethod(structureClass, "dispose", Pointer.class);
	}

	static Constructor<? extends NByteType> getByteTypeConstructor(Class<? extends NByteType> cls) {
		return getConstructor(cls, byte.class);
	}

	static Constructor<? extends NShortType> getShortTypeConstructor(Class<? extends NShortType> cls) {
		return getConstructor(cls, short.class);
	}

	static Constructor<? extends NIntType> getIntTypeConstructor(Class<? extends NIntType> cls) {
		return getConstructor(cls, int.class);
	}

	static Constructor<? extends NLongType> getLongTypeConstructor(Class<? extends NLongType> cls) {
		return getConstructor(cls, long.class);
	}

	private static Method getStaticMethod(Class<?> cls, String name, Class<?> parameterType) {
		try {
			Method method = cls.getMethod(name, parameterType);
			return Modifier.isStatic(method.getModifiers()) ? method : null;
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/**
	 * The value constructor of a non-abstract value type; it may be non-public.
	 */
	private static <T> Constructor<? extends T> getConstructor(Class<? extends T> cls, Class<?> parameterType) {
		try {
			Constructor<? extends T> constructor = cls.getDeclaredConstructor(parameterType);
			constructor.setAccessible(true);
			return constructor;
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(cls.getName() + " has no (" + parameterType.getName() + ") constructor", e);
		}
	}

}
