#!/usr/bin/env python3
"""gen-lib-r.py FINAL_R_TXT OUT_DIR AAR_DIR...
Writes <pkg>/R.java for each AAR that has a non-empty R.txt, containing only that library's own symbols
(like AGP does) but with the final ids from the app's aapt --output-text-symbols R.txt."""
import sys, os, re
final = {}; missing = 0
for l in open(sys.argv[1]):
    p = l.split(' ', 3)
    if len(p) == 4: final[(p[1], p[2])] = (p[0], p[3].strip())
out = sys.argv[2]
for aar in sys.argv[3:]:
    rt = os.path.join(aar, 'R.txt')
    if not os.path.exists(rt) or os.path.getsize(rt) == 0: continue
    pkg = re.search(r'package="([^"]+)"', open(os.path.join(aar, 'AndroidManifest.xml'), encoding='utf-8').read()).group(1)
    types = {}
    for l in open(rt):
        p = l.split(' ', 3)
        if len(p) < 3: continue
        k = (p[1], p[2])
        if k in final: types.setdefault(p[1], {})[p[2]] = final[k]
        else: missing += 1
    d = os.path.join(out, *pkg.split('.')); os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write('package %s;\n\npublic final class R {\n' % pkg)
        for t, syms in sorted(types.items()):
            f.write('  public static final class %s {\n' % t)
            for n, (jt, v) in sorted(syms.items()):
                if jt == 'int[]': v = 'new int[]' + v
                f.write('    public static final %s %s = %s;\n' % (jt, n, v))
            f.write('  }\n')
        f.write('}\n')
print('gen-lib-r: %d library symbols not in final R.txt (skipped)' % missing, file=sys.stderr)
