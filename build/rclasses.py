#!/usr/bin/env python3
"""Writes one R.java per library package, holding the symbols of that library's R.txt with the
values of the app's linked R.txt (aapt2 writes only the app's R). Also the R of stand-in packages
whose R the app code names. Usage: rclasses.py APP_R_TXT AAR_DIR OUT_DIR"""
import os, re, sys

app_r, aar_dir, out = sys.argv[1:4]
values = {}
for line in open(app_r):
    kind, typ, name, val = line.rstrip('\n').split(' ', 3)
    values[(typ, name)] = (kind, val)

# Stand-in packages (stubs/) whose R the app's code uses, with the symbols it uses.
EXTRA = {'com.bytedance.sdk.openadsdk': [('color', 'black'), ('color', 'white')]}

def write(package, symbols):
    types = {}
    for typ, name in symbols:
        if (typ, name) in values:
            types.setdefault(typ, []).append(name)
    d = os.path.join(out, *package.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write(f'package {package};\n\npublic final class R {{\n')
        for typ in sorted(types):
            f.write(f'  public static final class {typ} {{\n')
            for name in sorted(set(types[typ])):
                kind, val = values[(typ, name)]
                f.write(f'    public static {kind} {name} = {val};\n')
            f.write('  }\n')
        f.write('}\n')

packages = {}
for lib in sorted(os.listdir(aar_dir)):
    manifest = os.path.join(aar_dir, lib, 'AndroidManifest.xml')
    rtxt = os.path.join(aar_dir, lib, 'R.txt')
    if not (os.path.exists(manifest) and os.path.exists(rtxt)):
        continue
    package = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8', errors='replace').read()).group(1)
    syms = packages.setdefault(package, [])
    for line in open(rtxt):
        parts = line.split(' ', 3)
        if len(parts) == 4:
            syms.append((parts[1], parts[2]))
for package, syms in packages.items():
    if package != 'com.dranenex.barcode.generation':
        write(package, syms)
for package, syms in EXTRA.items():
    write(package, syms)
