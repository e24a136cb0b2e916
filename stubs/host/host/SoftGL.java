package host;

import static org.lwjgl.egl.EGL14.*;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.lwjgl.PointerBuffer;
import org.lwjgl.egl.EGL;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GLCapabilities;
import org.lwjgl.system.JNI;

/** The device's GPU on the host: an offscreen Mesa context (surfaceless EGL, software) and libGDX's GL20 on it. */
final class SoftGL {

    private static final int EGL_PLATFORM_SURFACELESS_MESA = 0x31DD;

    final GL20 gl20;
    /** What the renderer callbacks get: it only tells the GL version. */
    final GL10 gl10 = (GL10) Proxy.newProxyInstance(SoftGL.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString")
                    ? ((Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0" : "Mesa") : null);

    private final long display;
    private final long surface;
    private final long context;
    private final GLCapabilities capabilities;

    SoftGL(int width, int height) throws ReflectiveOperationException {
        display = JNI.callPPP(EGL_PLATFORM_SURFACELESS_MESA, 0L, 0L, EGL.getCapabilities().eglGetPlatformDisplayEXT);
        int[] major = new int[1];
        int[] minor = new int[1];
        if (display == 0 || !eglInitialize(display, major, minor)) {
            throw new IllegalStateException("No EGL display (Mesa's libEGL and LIBGL_ALWAYS_SOFTWARE=true needed)");
        }
        EGL.createDisplayCapabilities(display, major[0], minor[0]);
        eglBindAPI(EGL_OPENGL_API);
        PointerBuffer configs = PointerBuffer.allocateDirect(1);
        int[] count = new int[1];
        eglChooseConfig(display, new int[] {EGL_SURFACE_TYPE, EGL_PBUFFER_BIT, EGL_RENDERABLE_TYPE, EGL_OPENGL_BIT,
                EGL_RED_SIZE, 8, EGL_GREEN_SIZE, 8, EGL_BLUE_SIZE, 8, EGL_ALPHA_SIZE, 8, EGL_DEPTH_SIZE, 16,
                EGL_STENCIL_SIZE, 8, EGL_NONE}, configs, count);
        surface = eglCreatePbufferSurface(display, configs.get(0), new int[] {EGL_WIDTH, width, EGL_HEIGHT, height, EGL_NONE});
        // No version attributes: a compatibility profile, which SpriteBatch's client-side arrays need
        context = eglCreateContext(display, configs.get(0), EGL_NO_CONTEXT, (int[]) null);
        eglMakeCurrent(display, surface, surface, context);
        capabilities = GL.createCapabilities();
        Constructor<?> gl = Class.forName("com.badlogic.gdx.backends.lwjgl3.Lwjgl3GL20").getDeclaredConstructor();
        gl.setAccessible(true);
        gl20 = (GL20) gl.newInstance();
    }

    /** Makes the context current on this thread (GL calls come from the thread that holds it). */
    void acquire() {
        eglMakeCurrent(display, surface, surface, context);
        GL.setCapabilities(capabilities);
    }

    void release() {
        eglMakeCurrent(display, EGL_NO_SURFACE, EGL_NO_SURFACE, EGL_NO_CONTEXT);
        GL.setCapabilities(null);
    }
}
