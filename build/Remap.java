// Rewrites the kotlin-android-extensions compiler plugin, built for the shaded compiler
// (org/jetbrains/kotlin/com/intellij/...), so that the unshaded compiler that kotlin-maven-plugin runs can load it.
import java.io.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Remap {
    public static void main(String[] args) throws IOException {
        // Drops the org/jetbrains/kotlin/ prefix only from internal names under
        // org/jetbrains/kotlin/com/intellij/, so org/jetbrains/kotlin/com/intellij/psi/PsiElement
        // becomes com/intellij/psi/PsiElement; any other name passes through unchanged.
        Remapper remapper = new Remapper() {
            @Override public String map(String name) {
                return name.startsWith("org/jetbrains/kotlin/com/intellij/")
                        ? name.substring("org/jetbrains/kotlin/".length()) : name;
            }
        };
        // args[0] is the jar that is read and args[1] is the jar that is written.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Directory entries are skipped, so the output holds only file entries.
                if (e.isDirectory()) continue;
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    // With flags 0, frames and max stack sizes are copied as they were read; only
                    // the names change.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                }
                // Only the entry name is carried over, and non-class entries keep their bytes
                // unchanged.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }
}
