// Stand-in for Android's EGLContext (no EGL on the JVM), on the test class path only: getEGL()
// gives a pure-Java EGL10 that reports success, offers one config and creates no context, so the
// backend's own GL thread ends by itself and the test plays its part with GLStandIn.
package javax.microedition.khronos.egl;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
				String name = method.getName();
				if (name.equals("eglGetError")) return EGL10.EGL_SUCCESS;
				if (name.equals("eglChooseConfig")) {
					if (args[2] != null) ((EGLConfig[]) args[2])[0] = new EGLConfig() {};
					((int[]) args[4])[0] = 1;
				}
				Class<?> type = method.getReturnType();
				if (type == boolean.class) return true;
				return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
