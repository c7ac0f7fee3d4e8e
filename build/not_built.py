#!/usr/bin/env python3
"""Rewrites the list of files not built yet in pom.xml (between the NOT-BUILT marks).

Run from the project's root after `mvn compile` has made target/jars.txt, R and target/aar-classes:
it compiles every source file, drops the files with errors, and repeats until the
rest compiles; the dropped files are the ones listed, folded into folder patterns.
"""
import collections, os, re, subprocess

SKIP = re.compile(r'(\.\d+\.java|/R\$id\.java)$')


def sources():
    out = subprocess.run(['git', 'ls-files', '-co', '--exclude-standard', '*.java'],
                         capture_output=True, text=True, check=True).stdout.split()
    return [f for f in out if os.path.isfile(f) and not SKIP.search(f)
            and ('/src/main/java/' in f or f.startswith('stubs/'))]


def compiling(files):
    cp = 'target/aar-classes:' + open('target/jars.txt').read().strip()
    gen = [os.path.join(d, f) for d, _, fs in os.walk('target/generated-sources/r') for f in fs]
    cur = set(files)
    while True:
        with open('target/closure-files.txt', 'w') as f:
            f.write('\n'.join(sorted(cur) + gen) + '\n')
        res = subprocess.run(['javac', '-d', 'target/closure', '-cp', cp, '-nowarn',
                              '-implicit:none', '-encoding', 'UTF-8', '-Xmaxerrs', '1000000',
                              '-XDshould-stop.ifError=FLOW', '@target/closure-files.txt'],
                             capture_output=True, text=True, errors='replace')
        bad = set(re.findall(r'^(\S+\.java):\d+: error', res.stdout + res.stderr, re.M)) & cur
        if not bad:
            return cur
        cur -= bad


def patterns(files, good):
    rel = lambda f: re.sub(r'^[^/]+/src/main/java/|^stubs/', '', f)
    good_dirs = collections.Counter()
    for f in good:
        parts = rel(f).split('/')
        for i in range(len(parts)):
            good_dirs['/'.join(parts[:i])] += 1
    out = set()
    for f in files:
        if f in good:
            continue
        parts = rel(f).split('/')
        for i in range(1, len(parts)):
            d = '/'.join(parts[:i])
            if not good_dirs[d]:
                out.add(d + '/**')
                break
        else:
            out.add(rel(f))
    return sorted(out)


def main():
    files = sources()
    good = compiling(files)
    lines = ''.join('                <exclude>%s</exclude>\n' % p for p in patterns(files, good))
    pom = open('pom.xml').read()
    pom = re.sub(r'(<!--NOT-BUILT-->\n).*?(\s*<!--/NOT-BUILT-->)', lambda m: m.group(1) + lines.rstrip('\n') + m.group(2),
                 pom, flags=re.S)
    open('pom.xml', 'w').write(pom)
    print('%d of %d files build' % (len(good), len(files)))


if __name__ == '__main__':
    main()
