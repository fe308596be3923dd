#!/usr/bin/env python3
"""Build step: packs res/, assets/ and the manifest with Debian's aapt.

The ids that src/main/java/com/dk/mp/framework/R.java gives each name are pinned through a
generated values/public.xml, so the given R classes (compiled as they are) agree with the package.
aapt writes the R classes of the packages the code imports but the tree lacks.
Usage: build_res.py <build directory>
"""
import os, re, subprocess, sys
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, 'target'))
RES = os.path.join(ROOT, 'res')
FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'


def given_ids():
    ids, kind = {}, None
    for line in open(os.path.join(ROOT, 'src/main/java/com/dk/mp/framework/R.java'), encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.search(r'int (\w+) = (0x[0-9a-fA-F]+);', line)
        if m and kind != 'styleable':
            ids[(kind, m.group(1))] = m.group(2)
    return ids


VALUE_TYPES = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
               'string-array': 'array', 'integer-array': 'array', 'array': 'array'}


def defined():
    """(type, name) of every resource that res/ defines, and the @+id names its files use."""
    names, ids = set(), set()
    for folder in sorted(os.listdir(RES)):
        kind = folder.split('-')[0]
        for f in sorted(os.listdir(os.path.join(RES, folder))):
            path = os.path.join(RES, folder, f)
            if kind == 'values':
                for el in ET.parse(path).getroot().iter():
                    name = el.get('name')
                    if name is None or el.tag == 'public':
                        continue
                    if el.tag == 'item' and el.get('type'):
                        names.add((el.get('type'), name))
                    elif el.tag in VALUE_TYPES and not (el.tag == 'attr' and ':' in name):
                        names.add((VALUE_TYPES[el.tag], name))
            else:
                names.add((kind, f.split('.')[0]))
                if f.endswith('.xml'):
                    ids.update(re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
    return names, ids


def main():
    given = given_ids()
    names, ids = defined()
    pins = os.path.join(OUT, 'res-pins', 'values')
    os.makedirs(pins, exist_ok=True)
    public, items = [], []
    for kind, name in sorted(names | {('id', i) for i in ids}):
        key = given.get((kind, name.replace('.', '_')))
        if key:
            public.append('    <public type="%s" name="%s" id="%s"/>' % (kind, name, key))
    for i in sorted(ids):
        if ('id', i) in given:
            items.append('    <item type="id" name="%s"/>' % i)
    with open(os.path.join(pins, 'public.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(public))
    with open(os.path.join(pins, 'pinned_ids.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(items))
    gen = os.path.join(OUT, 'generated-sources', 'r')
    os.makedirs(gen, exist_ok=True)
    apk = os.path.join(OUT, 'hbzy.ap_')
    manifest = os.path.join(ROOT, 'AndroidManifest.xml')
    cmd = ['aapt', 'package', '-f', '-m', '-M', manifest, '-S', os.path.join(OUT, 'res-pins'), '-S', RES,
           '--auto-add-overlay', '-I', FRAMEWORK_RES, '-F', apk, '-J', gen,
           '--extra-packages', 'com.dk.mp.apps.schedule:com.dk.mp.apps.oa']
    if os.path.isdir(os.path.join(ROOT, 'assets')):
        cmd[3:3] = ['-A', os.path.join(ROOT, 'assets')]
    subprocess.run(cmd, check=True)
    conf = os.path.join(OUT, 'test-config', 'com', 'android', 'tools')
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\n' % (apk, manifest))


if __name__ == '__main__':
    main()
