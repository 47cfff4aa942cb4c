// Robolectric shadow of ARouter.init: ARouter keeps its routes and context in static fields, and Robolectric keeps
// them from one test to the next in the same sandbox; each init starts afresh so each test sees its own Application.
package stubs.robolectric;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@Implements(className = "com.alibaba.android.arouter.launcher.ARouter", isInAndroidSdk = false)
public class ShadowARouter {

    @Implementation
    protected static void init(Application application) throws Exception {
        ClassLoader loader = application.getClassLoader();
        setStatic(loader, "com.alibaba.android.arouter.launcher.ARouter", "hasInit", false);
        setStatic(loader, "com.alibaba.android.arouter.launcher._ARouter", "hasInit", false);
        setStatic(loader, "com.alibaba.android.arouter.core.InterceptorServiceImpl", "interceptorHasInit", false);
        Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse", true, loader).getDeclaredMethod("clear");
        clear.setAccessible(true);
        clear.invoke(null);
        reflector(ARouterReflector.class).init(application);
    }

    private static void setStatic(ClassLoader loader, String className, String field, Object value) throws Exception {
        Field f = Class.forName(className, true, loader).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    @ForType(className = "com.alibaba.android.arouter.launcher.ARouter")
    interface ARouterReflector {
        @Static
        @Direct
        void init(Application application);
    }
}
