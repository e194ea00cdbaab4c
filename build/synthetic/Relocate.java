// Build tool: copies the served kotlin-android-extensions compiler plugin (built for the embeddable
// compiler) with org.jetbrains.kotlin.com.intellij renamed to com.intellij, the names that the
// kotlin-compiler used by kotlin-maven-plugin has. Usage: java Relocate.java IN.jar OUT.jar
import java.io.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Relocate {
    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                return name.startsWith("org/jetbrains/kotlin/com/intellij/")
                        ? name.substring("org/jetbrains/kotlin/".length()) : name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // The plugin's own registrar reports "no longer supported"; SyntheticRegistrar replaces it.
                if (e.getName().startsWith("META-INF/services/")) continue;
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    ClassWriter cw = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(cw, remapper), 0);
                    data = cw.toByteArray();
                }
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
            }
        }
    }
}
