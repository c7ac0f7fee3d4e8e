#!/usr/bin/env python3
"""Build step (generate-sources): puts the AARs' classes on the class paths and makes R.

Maven lists the AAR files (target/aars-main.txt, target/aars-test.txt); this unzips each
AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into
target/test-classes; the main ones also into target/aar-classes for build/not_built.py), copies each AAR's res/ with the aapt2-only forms rewritten for
Debian's aapt v1, then runs aapt on the app's manifest, res/ and assets/ to make R.java for the
app and every AAR package, and the resource package that Robolectric reads.
"""
import io, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
MANIFEST = os.path.join(ROOT, '001_cn', 'src', 'main', 'AndroidManifest.xml')
APP_RES = os.path.join(ROOT, '001_cn', 'src', 'main', 'res')
APP_ASSETS = os.path.join(ROOT, '001_cn', 'src', 'main', 'assets')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def listed(name):
    path = os.path.join(T, name)
    if not os.path.exists(path):
        return []
    return [p for p in open(path).read().strip().split(os.pathsep) if p]


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        for j in jars:
            with zipfile.ZipFile(io.BytesIO(z.read(j))) as inner:
                for n in inner.namelist():
                    if n.endswith('.class'):
                        inner.extract(n, dest)


def fix_xml(text, in_values):
    text = re.sub(r'<id\s+name=', '<item type="id" name=', text)
    text = re.sub(r'(<attr name="android:[^"]*")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:)', r'<attr \1', text)
    if not in_values:
        text = text.replace('"@id/', '"@+id/')
    return text


def unpack_res(aar, dest):
    """Copies the AAR's res/ into dest; returns its package name, or None without resources."""
    with zipfile.ZipFile(aar) as z:
        names = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
        if not names:
            return None
        package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
        for n in names:
            data = z.read(n)
            folder = n.split('/')[1]
            if n.endswith('.xml') and not folder.startswith('raw'):
                data = fix_xml(data.decode('utf-8'), folder.startswith('values')).encode('utf-8')
            out = os.path.join(dest, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(data)
        return package


def main():
    main_aars = listed('aars-main.txt')
    test_aars = [a for a in listed('aars-test.txt') if a not in main_aars]
    classes = os.path.join(T, 'classes')
    test_classes = os.path.join(T, 'test-classes')
    for a in main_aars:
        unpack_classes(a, classes)
        unpack_classes(a, os.path.join(T, 'aar-classes'))
    for a in test_aars:
        unpack_classes(a, test_classes)
    res_root = os.path.join(T, 'aar-res')
    shutil.rmtree(res_root, ignore_errors=True)
    packages, res_dirs = [], []
    for a in main_aars:
        dest = os.path.join(res_root, os.path.basename(a)[:-4])
        package = unpack_res(a, dest)
        if package:
            res_dirs.append(os.path.join(dest, 'res'))
            if package not in packages:
                packages.append(package)
    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-I', FRAMEWORK]
    if os.path.isdir(APP_RES):
        cmd += ['-S', APP_RES]
    if os.path.isdir(APP_ASSETS):
        cmd += ['-A', APP_ASSETS]
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['--extra-packages', ':'.join(packages), '-J', gen, '-F', os.path.join(T, 'resources.ap_')]
    res = subprocess.run(cmd, capture_output=True, text=True)
    if res.returncode:
        sys.stderr.write(res.stdout + res.stderr)
        return res.returncode
    config = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (MANIFEST, os.path.join(T, 'resources.ap_'), 'cn.zenrilia.calendar.google'))
    return 0


if __name__ == '__main__':
    sys.exit(main())
