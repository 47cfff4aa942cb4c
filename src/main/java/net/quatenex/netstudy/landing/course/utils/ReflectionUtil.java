package net.quatenex.netstudy.landing.course.utils;

import java.lang.reflect.Method;

/**
 * Reflection helpers that find a method by name on a class or any superclass, whatever its
 * visibility, and call it on an instance.
 */
public class ReflectionUtil {


    /**
     * 循环向上转型，获取对象的 DeclaredMethod
     *
     * @param clazz : 子类
     * @param methodName : 父类中的方法名
     * @param parameterTypes : 父类中的方法参数类型
     * @return 父类中的方法对象
     */

    public static Method getMethod(Class clazz, String methodName, Class[] parameterTypes) throws Exception{
        Method method = null ;

        try {
            // Finds methods of any visibility, but only those declared on this exact class.
            method = clazz.getDeclaredMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            try {
                // Adds public methods inherited from superclasses and interfaces.
                method = clazz.getMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException e1){
                // Object, interfaces and primitives have no superclass, so the search ends here
                // with null.
                if(clazz.getSuperclass()==null){
                    return null;
                }
                // Recursing is what finds private or protected methods declared on an ancestor.
                method = getMethod(clazz.getSuperclass(),methodName,parameterTypes);
            }
        }
        return method;
    }

    /**
     * @param obj：子类对象
     * @param methodName：父类中的方法名
     * @param parameterTypes：父类中的方法参数类型
     * @param object:父类中的方法参数
     * @return 父类中方法的执行结果
     */
    //根据 方法名 和 参数 生成 执行方法
    public static Object invoke(Object obj, String methodName, Class[] parameterTypes,
                                Object[] object) throws Exception{
        Method method = ReflectionUtil.getMethod(obj.getClass(), methodName, parameterTypes);
        // Required so private or protected methods found by getDeclaredMethod can be called.
        method.setAccessible(true);
        // Exceptions thrown by the target method arrive wrapped in InvocationTargetException.
        return  method.invoke(obj, object);

    }

    /**
     * @param obj：子类对象
     * @param methodName：父类中的方法名
     * @param parameterTypes：父类中的方法参数类型
     * @return 父类中方法的执行结果
     */
    //根据 方法名 和 参数 生成 执行方法
    public static Object invoke(Object obj, String methodName, Class[] parameterTypes)
            throws Exception{
        // 方法传参为空，因此数组容量为0
        return invoke(obj, methodName, parameterTypes, new Object[0]);
    }


    //根据 方法名 和 参数 生成 执行方法
    public static Object invoke(Object obj, String methodName) throws Exception{
        //方法参数为空，因此生成两个空数组
        return invoke(obj, methodName, new Class[0], new Object[0]);
    }


}
