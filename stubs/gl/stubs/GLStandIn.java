// Stand-in for OpenGL ES (the renderer; none on the JVM), on the test class path only: a GL20 and
// GL10 that compile and link every shader, hand out increasing ids, report a complete framebuffer
// and draw nothing.
package stubs;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.badlogic.gdx.graphics.GL20;

public class GLStandIn {
	static int lastId;

	public static Object create() {
		return Proxy.newProxyInstance(GLStandIn.class.getClassLoader(), new Class<?>[] { GL20.class, GL10.class },
				(proxy, method, args) -> {
					String name = method.getName();
					Class<?> type = method.getReturnType();
					if (name.equals("glGetString")) return (Integer) args[0] == GL20.GL_VERSION ? "OpenGL ES 2.0" : "";
					if (name.endsWith("InfoLog")) return "";
					if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
					if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
						int pname = (Integer) args[1];
						((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
					}
					if ((name.startsWith("glCreate") || name.startsWith("glGen")) && type == int.class) return ++lastId;
					if (name.startsWith("glGen") && args.length == 2 && args[1] instanceof IntBuffer) {
						for (int i = 0; i < (Integer) args[0]; i++) ((IntBuffer) args[1]).put(i, ++lastId);
					}
					return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
				});
	}
}
