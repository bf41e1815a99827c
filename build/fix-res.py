#!/usr/bin/env python3
"""Make AAPT2-era library resources digestible by aapt v1 (in place, on unpacked AAR res/ dirs).
- <id name="x"/>            -> <item type="id" name="x"/>
- duplicate <attr> inside one <declare-styleable> -> dropped (constraintlayout)
- <attr name="android:x" format=".."/> inside a styleable -> format dropped (constraintlayout)
- every `int id` of the AAR's R.txt declared in res/values/zz_ids_from_rtxt.xml (aapt v1 has no forward @id refs)"""
import sys, os, re, glob
ID = re.compile(r'<id(\s+name="[^"]*"\s*)(/?)>')
STY = re.compile(r'(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)', re.S)
ATTR = re.compile(r'<attr\s+name="([^"]+)"[^>]*?(?:/>|>.*?</attr>)', re.S)
def dedupe(m):
    seen = set()
    def one(a):
        if a.group(1) in seen: return ''
        seen.add(a.group(1)); return a.group(0)
    body = ATTR.sub(one, m.group(2))
    body = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', body)
    body = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"', r'<attr name="\1"', body)
    return m.group(1) + body + m.group(3)
for res in sys.argv[1:]:
    for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
        s = open(f, encoding='utf-8').read(); o = s
        s = ID.sub(lambda m: '<item type="id"' + m.group(1) + ('/>' if m.group(2) else '>'), s)
        s = s.replace('</id>', '</item>')
        s = STY.sub(dedupe, s)
        if s != o: open(f, 'w', encoding='utf-8').write(s)
    rtxt = os.path.join(os.path.dirname(os.path.abspath(res)), 'R.txt')
    if os.path.exists(rtxt):
        ids = [l.split()[2] for l in open(rtxt) if l.startswith('int id ')]
        if ids:
            os.makedirs(os.path.join(res, 'values'), exist_ok=True)
            open(os.path.join(res, 'values', 'zz_ids_from_rtxt.xml'), 'w').write(
                '<resources>\n' + ''.join('  <item type="id" name="%s"/>\n' % i for i in ids) + '</resources>\n')
