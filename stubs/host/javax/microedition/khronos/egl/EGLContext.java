package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

/** Stands in for Android's EGLContext on the host: its EGL has no native side (the GL comes from host.SoftGL). */
public abstract class EGLContext {

    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "eglChooseConfig":
                        // One config, the one the host's context already has
                        ((int[]) args[4])[0] = 1;
                        return true;
                    case "eglInitialize":
                    case "eglMakeCurrent":
                        return true;
                    case "eglGetError":
                        return EGL10.EGL_SUCCESS;
                    default:
                        // eglGetConfigAttrib false; EGL_NO_CONTEXT, EGL_NO_DISPLAY and the like
                        return method.getReturnType() == boolean.class ? false
                                : method.getReturnType() == int.class ? 0 : null;
                }
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract javax.microedition.khronos.opengles.GL getGL();
}
