#!/usr/bin/env python3
"""Lists the Activities, Services, Receivers and Providers among the compiled own classes
(target/classes, after `mvn compile`) that src/main/AndroidManifest.xml does not declare.
Usage: python3 build/manifest_components.py   (prints the missing <activity .../> etc. lines)"""
import os, re, struct, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
CLASSES = os.path.join(ROOT, 'target', 'classes')
BASES = {'android/app/Activity': 'activity', 'android/app/Service': 'service',
         'android/content/BroadcastReceiver': 'receiver', 'android/content/ContentProvider': 'provider'}


def read_class(path):
    """Returns (name, super name, access flags) of a class file."""
    with open(path, 'rb') as f:
        data = f.read()
    count = struct.unpack('>H', data[8:10])[0]
    pool, pos, i = {}, 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            pool[i] = ('utf8', data[pos + 3:pos + 3 + length].decode('utf-8', 'replace'))
            pos += 3 + length
        elif tag == 7:
            pool[i] = ('class', struct.unpack('>H', data[pos + 1:pos + 3])[0])
            pos += 3
        elif tag in (8, 16, 19, 20):
            pos += 3
        elif tag == 15:
            pos += 4
        elif tag in (3, 4, 9, 10, 11, 12, 17, 18):
            pos += 5
        elif tag in (5, 6):
            pos += 9
            i += 1
        else:
            raise ValueError('bad constant pool tag %d in %s' % (tag, path))
        i += 1
    access, this_class, super_class = struct.unpack('>HHH', data[pos:pos + 6])
    name = lambda index: pool[pool[index][1]][1] if index else None
    return name(this_class), name(super_class), access


def main():
    supers, access, own = {}, {}, set()
    staged = os.path.join(ROOT, 'target', 'staged-src')
    for base, _, files in os.walk(staged):
        for file in files:
            if file.endswith('.java'):
                own.add(os.path.relpath(os.path.join(base, file), staged)[:-5])
            elif file.endswith('.kt'):
                text = open(os.path.join(base, file), encoding='utf-8', errors='replace').read()
                package = re.search(r'^\s*package\s+([\w.]+)', text, re.M)
                prefix = package.group(1).replace('.', '/') + '/' if package else ''
                own.update(prefix + c for c in re.findall(r'^(?:\w+\s+)*class\s+(\w+)', text, re.M))
    for base, _, files in os.walk(CLASSES):
        for file in files:
            if file.endswith('.class'):
                name, sup, flags = read_class(os.path.join(base, file))
                supers[name], access[name] = sup, flags
    manifest = open(os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'), encoding='utf-8').read()
    declared = set(re.findall(r'android:name="([\w.$]+)"', manifest))
    for name in sorted(own):
        kind, walk = None, name
        while walk in supers and kind is None:
            walk = supers[walk]
            kind = BASES.get(walk)
        if kind and not access[name] & 0x0400 and name.replace('/', '.') not in declared:
            print('        <%s android:name="%s" />' % (kind, name.replace('/', '.')))


if __name__ == '__main__':
    sys.exit(main())
