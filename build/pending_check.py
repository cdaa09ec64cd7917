#!/usr/bin/env python3
"""Finds which files of src/main/java compile now, and rewrites build/pending.txt (--write).

Run after `mvn -B -ntp generate-sources` (AAR classes in target/classes, R in target/generated-sources).
Compiles with javac and kotlinc (the kotlin-maven-plugin's compiler, from ~/.m2) outside Maven,
dropping each file that has an error until nothing fails, Java and Kotlin in turn; stubs/ is always in.
Lines of build/pending.txt below the marker line stay out whatever the result.
Usage: python3 build/pending_check.py [--work DIR] [--write]
"""
import argparse, glob, os, re, subprocess, sys, time

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
PENDING = os.path.join(ROOT, 'build/pending.txt')
MARKER = '# Below: files that stay out of the build for good (see README)'
JAVA_ERR = re.compile(r'^([^:\s]+\.java):\d+: error:')
KT_ERR = re.compile(r'^(?:e: )?(?:file://)?([^:\s]+\.kt):\d+:\d+:? error')


def files(root, exts):
    out = set()
    for d, _, fs in os.walk(root):
        out.update(os.path.join(d, f) for f in fs if f.endswith(exts))
    return out


def classpath(work):
    cpf = os.path.join(work, 'cp.txt')
    if not os.path.exists(cpf):
        subprocess.run(['mvn', '-B', '-q', '-ntp', 'dependency:build-classpath', '-Dmdep.includeScope=compile',
                        '-Dmdep.outputFile=' + cpf], cwd=ROOT, check=True)
    return open(cpf).read().strip() + ':' + os.path.join(ROOT, 'target/classes')


def kotlin_compiler():
    m2 = os.path.expanduser('~/.m2/repository/org/jetbrains')
    jars = glob.glob(m2 + '/kotlin/kotlin-compiler-embeddable/2.2.21/*.jar') + \
        glob.glob(m2 + '/kotlin/kotlin-daemon-embeddable/2.2.21/*.jar') + \
        glob.glob(m2 + '/kotlin/kotlin-stdlib/2.2.21/kotlin-stdlib-2.2.21.jar') + \
        glob.glob(m2 + '/kotlin/kotlin-script-runtime/2.2.21/*.jar') + \
        glob.glob(m2 + '/kotlin/kotlin-reflect/1.6.10/*.jar') + \
        glob.glob(m2 + '/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/*.jar') + glob.glob(m2 + '/annotations/13.0/*.jar')
    return ':'.join(j for j in jars if not j.endswith('-sources.jar'))


def fixpoint(name, cand, fixed, run, rx):
    while True:
        t = time.time()
        rc, err = run(sorted(cand) + sorted(fixed))
        bad = set(os.path.join(ROOT, m.group(1)) for m in map(rx.match, err.splitlines()) if m)
        if rc and not bad:
            sys.exit(f'{name} failed without a file error:\n{err[-3000:]}')
        print(f'{name}: {len(cand)} files, {len(bad & cand)} with errors ({time.time() - t:.0f}s)', flush=True)
        if bad - cand:
            print(f'{name}: errors outside src/main/java:', *sorted(bad - cand)[:20], sep='\n  ')
            print('\n'.join(l for l in err.splitlines() if any(b in l for b in bad - cand))[:3000])
            sys.exit(1)
        if not bad:
            return cand
        cand -= bad


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--work', default=os.path.join(ROOT, 'target/pending-check'))
    ap.add_argument('--write', action='store_true')
    a = ap.parse_args()
    os.makedirs(a.work, exist_ok=True)
    cp = classpath(a.work)
    lines = open(PENDING).read().splitlines()
    keep_out = lines[lines.index(MARKER) + 1:] if MARKER in lines else []
    out_for_good = set(os.path.join(SRC, l.replace('$$', '$')) for l in keep_out if l and not l.startswith('#'))
    gen = files(os.path.join(ROOT, 'target/generated-sources/aapt'), '.java')
    stubs_java, stubs_kt = files(os.path.join(ROOT, 'stubs'), '.java'), files(os.path.join(ROOT, 'stubs'), '.kt')
    java = files(SRC, '.java') - out_for_good
    kt = files(SRC, '.kt') - out_for_good
    kout, jout = os.path.join(a.work, 'kotlin'), os.path.join(a.work, 'java')
    kcp = kotlin_compiler()

    def argfile(name, paths):
        p = os.path.join(a.work, name)
        open(p, 'w').write('\n'.join(paths))
        return '@' + p

    def run_javac(paths):
        subprocess.run(['rm', '-rf', jout])
        r = subprocess.run(['javac', '-J-Xmx4g', '-proc:none', '-nowarn', '-encoding', 'UTF-8', '-Xmaxerrs', '1000000',
                            '-XDshould-stop.ifError=FLOW', '-d', jout, '-cp', cp + ':' + kout,
                            argfile('javac.args', paths)], capture_output=True, text=True)
        return r.returncode, r.stderr

    def run_kotlinc(paths):
        subprocess.run(['rm', '-rf', kout])
        r = subprocess.run(['java', '-Xmx6g', '-cp', kcp, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-no-stdlib',
                            '-no-reflect', '-jvm-target', '17', '-Xnullability-annotations=@android.annotation:warn',
                            '-nowarn', '-cp', cp, '-d', kout, argfile('kotlinc.args', paths)],
                           capture_output=True, text=True)
        return r.returncode, r.stderr + r.stdout

    # Kotlin first against every Java source (mixed Java/Kotlin cycles), then each in turn on what
    # the other admits, until nothing changes
    kt_ok = fixpoint('kotlinc', set(kt), stubs_kt | stubs_java | java | gen, run_kotlinc, KT_ERR)
    java_ok = None
    while True:
        new_java = fixpoint('javac', set(java), stubs_java | gen, run_javac, JAVA_ERR)
        if new_java == java_ok:
            break
        java_ok = new_java
        kt_ok = fixpoint('kotlinc', set(kt_ok), stubs_kt | stubs_java | java_ok | gen, run_kotlinc, KT_ERR)
    ok = java_ok | kt_ok
    pending = sorted(os.path.relpath(f, SRC) for f in (files(SRC, ('.java', '.kt')) - ok - out_for_good))
    print(f'in the build: {len(java_ok)} java + {len(kt_ok)} kt; pending: {len(pending)}')
    if a.write:
        with open(PENDING, 'w') as f:
            f.write('\n'.join(p.replace('$', '$$') for p in pending) + '\n' + MARKER + '\n' + '\n'.join(keep_out).strip() + '\n')


if __name__ == '__main__':
    main()
