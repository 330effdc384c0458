/*
 * Stand-in for the device's OpenGL ES 1 renderer, which does not exist under Robolectric: every GL10
 * call is taken and draws nothing. What the game reads back gets a working value: glGenTextures
 * (the int[] form the game calls) hands out distinct texture names; any other query answers zero,
 * false or null.
 */
package standin;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public final class PlainGL {
	private PlainGL() {
	}

	/** A GL10 that draws nothing. */
	public static GL10 create() {
		// One counter serves every call on this GL, so texture names never repeat.
		int[] lastName = {0};
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
			if (method.getName().equals("glGenTextures")) {
				// args are the count, the array and the offset; names start at 1, so 0 is never
				// handed out.
				for (int i = 0; i < (int) args[0]; i++) {
					((int[]) args[1])[(int) args[2] + i] = ++lastName[0];
				}
			}
			Class<?> type = method.getReturnType();
			return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
		});
	}
}
