#!/usr/bin/env python3
"""Builds the app's Android resources with Debian's aapt (run by Maven in generate-sources).

- Unpacks each AAR that Maven copied to target/aars: its classes.jar goes into target/classes
  (so the libraries are on the compile and test class paths), its res/ is rewritten for aapt,
  which reads API 29 resources.
- Pins every app resource to the id in src/main/java/com/peltator/videorecording/R.java by
  writing src/main/res/values/public.xml (and ids.xml for the ids the layouts and menus use).
- Runs aapt: the resources APK target/resources.ap_, the app's R as com.altavex.R (constant
  ids) and each library's R, into target/generated-sources/r.
- Writes com/android/tools/test_config.properties, which points Robolectric at the result.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
RES = os.path.join(ROOT, 'src/main/res')
GIVEN_R = os.path.join(ROOT, 'src/main/java/com/peltator/videorecording/R.java')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def given_ids():
    ids, kind = {}, None
    for line in open(GIVEN_R):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.match(r'\s*public static int (\w+) = (\d+);', line)
        if m and kind != 'styleable':
            ids[(kind, m.group(1))] = int(m.group(2))
    return ids


def app_resources():
    """(type, name) of each resource that src/main/res defines, and the ids its files use."""
    found, used_ids = set(), set()
    for folder in sorted(os.listdir(RES)):
        kind = folder.split('-')[0]
        for f in sorted(os.listdir(os.path.join(RES, folder))):
            path = os.path.join(RES, folder, f)
            if kind == 'values':
                if f in ('public.xml', 'ids.xml'):
                    continue
                text = open(path, encoding='utf-8').read()
                for tag, name in re.findall(r'<(string|color|dimen|style|array|string-array|integer-array|attr|bool|integer)\s[^>]*?name="([^"]+)"', text):
                    tag = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                    if tag == 'attr' and name.startswith('android:'):
                        continue
                    found.add((tag, name.replace('.', '_')))
                for name in re.findall(r'<item\s+type="id"\s+name="([^"]+)"', text):
                    used_ids.add(name)
            else:
                found.add((kind, f.split('.')[0]))
                if f.endswith('.xml'):
                    used_ids.update(re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
    return found, used_ids


def write_public(ids):
    found, used_ids = app_resources()
    out = []
    for (kind, name), value in sorted(ids.items(), key=lambda kv: kv[1]):
        # aapt wants attr as the package's first type, so attrs are left to it (the app's own
        # views read com.altavex.R.styleable).
        if kind == 'attr':
            continue
        if kind == 'id' and name in used_ids or (kind, name) in found:
            real = name
            if kind == 'style':
                real = STYLE_NAMES.get(name, name)
            out.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, real, value))
    id_items = ['    <item type="id" name="%s" />' % n for (k, n) in sorted(ids) if k == 'id' and n in used_ids]
    write_if_changed(os.path.join(RES, 'values/public.xml'), '<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by scripts/resources.py: the ids of com.peltator.videorecording.R -->\n<resources>\n' + '\n'.join(out) + '\n</resources>\n')
    write_if_changed(os.path.join(RES, 'values/ids.xml'), '<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by scripts/resources.py -->\n<resources>\n' + '\n'.join(id_items) + '\n</resources>\n')


def write_if_changed(path, text):
    if not os.path.exists(path) or open(path, encoding='utf-8').read() != text:
        with open(path, 'w', encoding='utf-8') as f:
            f.write(text)


def style_names():
    names = {}
    for f in os.listdir(os.path.join(RES, 'values')):
        for name in re.findall(r'<style\s+name="([^"]+)"', open(os.path.join(RES, 'values', f), encoding='utf-8').read()):
            names[name.replace('.', '_')] = name
    return names


def rewrite_library_res(src, dst):
    for folder in os.listdir(src):
        m = re.search(r'-v(\d+)', folder)
        if m and int(m.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dst, folder))
        for f in os.listdir(os.path.join(src, folder)):
            data = open(os.path.join(src, folder, f), 'rb').read()
            if f.endswith('.xml'):
                text = data.decode('utf-8')
                if folder.startswith('values'):
                    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                    text = re.sub(r'<attr\s+name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', text)
                    text = re.sub(r'<attr\s[^>]*name="android:[^>]*>', lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
                    text = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe_styleable, text, flags=re.S)
                else:
                    text = text.replace('"@id/', '"@+id/')
                data = text.encode('utf-8')
            open(os.path.join(dst, folder, f), 'wb').write(data)


def dedupe_styleable(m):
    seen, out = set(), []
    for line in re.split(r'(?=<attr\b)', m.group(0)):
        name = re.match(r'<attr\s[^>]*name="([^"]+)"', line)
        if name and name.group(1) in seen:
            out.append(re.sub(r'^<attr\b.*?(/>|</attr>)', '', line, count=1, flags=re.S))
            continue
        if name:
            seen.add(name.group(1))
        out.append(line)
    return ''.join(out)


def main():
    global STYLE_NAMES
    STYLE_NAMES = style_names()
    write_public(given_ids())
    classes = os.path.join(T, 'classes')
    lib_res = os.path.join(T, 'aar-res')
    shutil.rmtree(lib_res, ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    res_args, packages = [], []
    for aar in sorted(f for f in os.listdir(os.path.join(T, 'aars')) if f.endswith('.aar')):
        name = aar[:-4]
        unpacked = os.path.join(T, 'aar', name)
        shutil.rmtree(unpacked, ignore_errors=True)
        os.makedirs(unpacked)
        with zipfile.ZipFile(os.path.join(T, 'aars', aar)) as z:
            names = z.namelist()
            if 'classes.jar' in names:
                jar = os.path.join(unpacked, 'classes.jar')
                open(jar, 'wb').write(z.read('classes.jar'))
                with zipfile.ZipFile(jar) as cz:
                    cz.extractall(classes, [n for n in cz.namelist() if n.endswith('.class') and not n.startswith('META-INF')])
            if any(n.startswith('res/') and not n.endswith('/') for n in names):
                z.extractall(unpacked, [n for n in names if n.startswith('res/')])
                rewrite_library_res(os.path.join(unpacked, 'res'), os.path.join(lib_res, name))
                res_args += ['-S', os.path.join(lib_res, name)]
            manifest = z.read('AndroidManifest.xml').decode('utf-8')
            r_txt = z.read('R.txt').decode('utf-8') if 'R.txt' in names else ''
            if r_txt.strip():
                packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    gen = os.path.join(T, 'generated-sources/r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(T, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'), '-S', RES] + res_args + [
           '-I', FRAMEWORK, '-J', gen,
           '--custom-package', 'com.altavex', '--extra-packages', ':'.join(sorted(set(packages))), '-F', apk]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    subprocess.run(cmd, check=True)
    config = os.path.join(classes, 'com/android/tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.peltator.videorecording\n'
                % (os.path.join(ROOT, 'src/main/AndroidManifest.xml'), apk))


if __name__ == '__main__':
    sys.exit(main())
