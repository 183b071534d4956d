package com.priteren.smart.freezer.util;

import java.lang.reflect.Method;

/**
 * 方法工具，可执行指定实例中的任意方法
 */
public class MethodUtil {

	/** 对象实例 */
	public Object target;

	/**
	 * 方法名，当实例中只有一个方法时，可以不指定方法名；方法重载情况下，方法名不可重载， 并且方法名不能相同，如这样：method、method2、method33、methods等。
	 */
	public String methodName;

	/**
	 * 创建一个 MethodUtil 对象，绑定指定的目标。
	 * 
	 * @param target
	 *            执行函数的目标（一般为class的实例对象）
	 * @return 当前对MethodUtils对象，可以执行 {@link #invoke(Object...)} 方法。
	 */
	public static MethodUtil function(Object target, Object... paramters) {
		// Extra parameters are ignored; only the target is bound and the method name stays null.
		return new MethodUtil(target);
	}

	/**
	 * 创建一个 MethodUtil 对象，绑定指定的目标，和指定的方法名。
	 * 
	 * @param target
	 *            执行函数的目标（一般为class的实例对象）
	 * @param methodName
	 *            方法名称
	 * @return 当前对MethodUtils对象，可以执行 {@link #invoke(Object...)} 方法。 <br />
	 */
	public static MethodUtil function(Object target, String methodName, Object... paramters) {
		return new MethodUtil(target, methodName);
	}

	public MethodUtil() {
	}

	/**
	 * @param target
	 *            执行函数的目标（一般为class的实例对象）
	 */
	public MethodUtil(Object target) {
		this.target = target;
	}

	/**
	 * 创建一个 MethodUtil 对象，绑定指定的目标，和指定的方法名。<br />
	 * 
	 * @param target
	 *            执行函数的目标（一般为class的实例对象）
	 * @param methodName
	 *            方法名称
	 */
	public MethodUtil(Object target, String methodName) {
		super();
		this.target = target;
		this.methodName = methodName;
	}

	public String getMethodName() {
		return methodName;
	}

	public Object getTarget() {
		return target;
	}

	/**
	 * 执行指定实例的方法。未指定方法名且实例中只有一个方法时，执行该方法；未指定方法名且方法不唯一时返回 null；
	 * 指定方法名时执行第一个同名方法，若该方法不存在则抛出 RuntimeException。方法重载情况下，方法名不可重载，
	 * 并且方法名不能相同，如这样：method、method2、method33、methods等。
	 * 
	 * @param paramters
	 *            执行参数对象
	 * @return 当前对象实例中的方法执行的结果
	 */
	public Object invoke(Object... paramters) {

		// target must be non-null. This call is outside the try, so a NullPointerException here is
		// not wrapped.
		Class<?> clz = target.getClass();

		try {
			Method method = null;
			// Only methods declared on the target's own class are searched, not inherited ones.
			// The array order is unspecified, so with overloads the "first" match is arbitrary.
			Method[] methods = clz.getDeclaredMethods();
			if (this.methodName == null && methods.length == 1) {// 使用实例中唯一的方法
				method = methods[0];
			} else {
				// Returns null when no name is set and the class does not declare exactly one
				// method.
				if (this.methodName == null || methods.length < 1) {
					return null;
				}
				for (Method mtd : methods) {
					if (this.methodName.equals(mtd.getName())) {
						method = mtd;
						break;
					}
				}
			}
			// If no declared method has the name, method is still null here. The resulting
			// exception is wrapped below as a RuntimeException.
			method.setAccessible(true);
			return method.invoke(target, paramters);
		} catch (Exception e) {
			// Every failure, including an exception thrown by the invoked method itself, reaches
			// the caller as a RuntimeException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 注入 目标对象（若当前对象已经存在绑定的目标对象，则该目标对象将被替代。）
	 * 
	 * @param target
	 *            新的绑定目标对象
	 */
	public void rebund(Object target) {
		this.target = target;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public void setTarget(Object target) {
		this.target = target;
	}
}
