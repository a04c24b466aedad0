// The Android build steps that Maven has no plugin for here (see README): AAR classes on the classpath,
// the app's and the libraries' resources compiled by Debian's aapt v1 into R classes and a resource apk,
// Robolectric's test_config.properties, and JetBrains' kotlin-android-extensions plugin made to fit
// kotlin-maven-plugin's unshaded compiler.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

def base = project.basedir
def target = new File(project.build.directory)
def gen = new File(project.properties['gen.dir'])
def work = new File(target, 'android')
def frameworkRes = '/usr/share/android-framework-res/framework-res.apk'

def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def out = new File(dir, e.name)
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { it << z.getInputStream(e) }
        }
    }
}

// 1. Every AAR: unpack, hand its classes.jar to the classpath, keep its res and package for aapt.
def libs = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(work, "aar/${a.groupId}-${a.artifactId}-${a.version}")
    if (!new File(dir, 'AndroidManifest.xml').exists()) unzip(a.file, dir)
    def handler = new DefaultArtifactHandler('aar')
    handler.addedToClasspath = true
    handler.language = 'java'
    a.artifactHandler = handler
    a.file = new File(dir, 'classes.jar')
    def pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    libs << [dir: dir, pkg: pkg, res: new File(dir, 'res'), rtxt: new File(dir, 'R.txt')]
}

// 2. aapt v1 cannot read some aapt2-era syntax of the AARs' res: rewrite a copy.
libs.findAll { it.res.directory }.each { lib ->
    def copy = new File(work, "res/${lib.dir.name}")
    if (!copy.exists()) {
        copy.mkdirs()
        lib.res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
            def out = new File(copy, f.path.substring(lib.res.path.length()))
            out.parentFile.mkdirs()
            if (!f.name.endsWith('.xml')) { out.bytes = f.bytes; return }
            def text = f.getText('UTF-8')
            if (f.parentFile.name.startsWith('values')) {
                text = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                text = text.replaceAll(/<id name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
                text = text.replaceAll(/(<attr name="android:[^"]+")\s+format="[^"]*"/, '$1')
                text = text.replaceAll(/<attr format="[^"]*" (name="android:[^"]+")/, '<attr $1')
                text = text.replaceAll(/(?s)<declare-styleable name="[^"]+">.*?<\/declare-styleable>/) { String block ->
                    def seen = [] as Set
                    block.replaceAll(/(?s)<attr\b[^>]*?name="([^"]+)"[^>]*?(\/>|>.*?<\/attr>)/) { all, name, rest ->
                        seen.add(name) ? all : ''
                    }
                }
            } else {
                text = text.replace('"@id/', '"@+id/')
            }
            out.setText(text, 'UTF-8')
        }
    }
    lib.aaptRes = copy
}

// 3. One aapt run: the app's res first (the first -S wins), then the libraries, dependents first.
gen.mkdirs()
def apk = new File(work, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-crunch', '-m', '-J', gen.path,
           '-M', new File(base, 'src/main/AndroidManifest.xml').path, '-I', frameworkRes, '-F', apk.path,
           '--output-text-symbols', work.path, '--custom-package', 'com.ixvanor',
           '-S', new File(base, 'src/main/res').path]
libs.findAll { it.aaptRes }.each { cmd += ['-S', it.aaptRes.path] }
def assets = new File(base, 'src/main/assets')
if (assets.directory) cmd += ['-A', assets.path]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n" + err)

// 4. An R class per library package, with the app's ids for the names that library declares.
def values = [:]
new File(work, 'R.txt').eachLine { line ->
    def m = line =~ /^(\S+) (\S+) (\S+) (.*)$/
    if (m) values["${m[0][2]} ${m[0][3]}"] = [m[0][1], m[0][4]]
}
libs.findAll { it.rtxt.file && it.pkg && it.pkg != 'com.ixvanor' }.groupBy { it.pkg }.each { pkg, group ->
    def byType = new TreeMap<String, Set<String>>()
    group.each { lib ->
        lib.rtxt.eachLine { line ->
            def p = line.split(' ')
            if (p.length >= 3 && values["${p[1]} ${p[2]}"]) byType.computeIfAbsent(p[1]) { new TreeSet() } << p[2]
        }
    }
    def src = new StringBuilder("package ${pkg};\n\npublic final class R {\n")
    byType.each { type, names ->
        src << "  public static final class ${type} {\n"
        names.each { n ->
            def (kind, value) = values["${type} ${n}"]
            src << (kind == 'int[]' ? "    public static final int[] ${n} = ${value};\n" : "    public static final int ${n} = ${value};\n")
        }
        src << "  }\n"
    }
    src << "}\n"
    def out = new File(gen, pkg.replace('.', '/') + '/R.java')
    out.parentFile.mkdirs()
    out.setText(src.toString(), 'UTF-8')
}

// 5. Robolectric's binary resources: the manifest, the resource apk (it carries the assets) and the package.
def config = new File(target, 'test-config/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').absolutePath}\n" +
        "android_resource_apk=${apk.absolutePath}\nandroid_custom_package=com.ixvanor\n"

// 6. kotlin-android-extensions is built for the shaded compiler: point its IntelliJ references at the unshaded one.
def ext = new File(target, 'kotlin-android-extensions.jar')
if (!ext.exists()) {
    def source = new File(session.localRepository.basedir,
            "org/jetbrains/kotlin/kotlin-android-extensions/${project.properties['kotlin.version']}/kotlin-android-extensions-${project.properties['kotlin.version']}.jar")
    def remapper = new Remapper() {
        @Override
        String map(String name) {
            name.startsWith('org/jetbrains/kotlin/com/intellij/') ? name.substring('org/jetbrains/kotlin/'.length()) : name
        }
    }
    new ZipFile(source).withCloseable { z ->
        new ZipOutputStream(ext.newOutputStream()).withCloseable { out ->
            z.entries().each { e ->
                out.putNextEntry(new ZipEntry(e.name))
                def bytes = z.getInputStream(e).bytes
                if (e.name.endsWith('.class')) {
                    def writer = new ClassWriter(0)
                    new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0)
                    bytes = writer.toByteArray()
                }
                out.write(bytes)
                out.closeEntry()
            }
        }
    }
}
