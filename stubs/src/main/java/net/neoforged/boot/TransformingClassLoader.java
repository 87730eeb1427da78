/*
 * Stand-in for the host (NeoForge's launcher): defines the game's and the mods' classes itself,
 * after the Mixin transformer has applied the mixins that target them; libraries come from the
 * parent loader.
 */
package net.neoforged.boot;

import java.io.IOException;
import java.io.InputStream;

public class TransformingClassLoader extends ClassLoader {
    private static final String[] OWN = {"net.minecraft.", "com.mojang.", "net.neoforged.fml.",
            "net.neoforged.neoforge.", "net.neoforged.api.", "com.norvivik."};

    static {
        registerAsParallelCapable();
    }

    TransformingClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!owns(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes = MixinServiceStandIn.transformer().transformClassBytes(name, name, classBytes(name));
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    private static boolean owns(String name) {
        for (String prefix : OWN) {
            if (name.startsWith(prefix)) return true;
        }
        return false;
    }

    static byte[] classBytes(String name) throws ClassNotFoundException {
        try (InputStream in = TransformingClassLoader.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }
}
