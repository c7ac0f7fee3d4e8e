#!/usr/bin/env python3
"""Lists click-handler cases that no view reaches.

Run from the project's root after `mvn compile` (it reads the aapt R under target/). For each
source file it collects the view ids that a handler compares (`case` labels of a switch on
getId(), `== id` tests on a getId() value) and the ids of the views that get a click listener:
in the file and its *_ViewBinding files (findViewById / findRequiredView / @BindView fields,
inflated layout roots, addOnClickListener), then in the classes it creates, extends or is
extended by (two steps deep), which hand their views' taps on (adapters, row holders, comment
rows). A case whose id no such view carries is printed with the names that R and R$id give its
number; HAND lists the few cases checked by hand. `-v` also prints listener views that no case
names and @OnClick ids that no binding wires (ButterKnife's annotations are inert here: the
bindings are written out).
"""
import os, re, sys

ROOTS = ['001_cn/src/main/java', '002_cn/src/main/java']
LAYOUTS = '001_cn/src/main/res/layout'
ID = r'(R\.id\.\w+|\b2131\d{6}\b|0x7f09[0-9a-fA-F]{4})'

# Cases reached through a path this script does not follow, checked by hand.
HAND = {
    ('SplashCountdownView', 'R.id.skip_layout'): 'SplashView passes its skip layout (2131300136) to setup()',
    ('SplashCountdownView', 'R.id.skip_all_tv'): 'SplashAdView passes skip_all_tv to setSkipButton()',
    ('TodayVideoFeedView', 'R.id.item_attention_btn'):
        'TodayFullVideoHolder registers its follow view (2131297743) as a child click on the first tap',
}

# Cases left unreached: no layout or code of the app has a view for them (still counted).
LEFT = {
    ('ChargingActivity', 'R.id.btn_charging_close'): 'the charging screen has no close view; it closes by the unlock swipe',
    ('ArticleDetailActivity', 'R.id.mWeiboShare'): 'the page has no share bar; sharing goes through the toolbar menu',
    ('ArticleDetailActivity', 'R.id.mPyqShare'): 'the page has no share bar; sharing goes through the toolbar menu',
    ('ArticleDetailActivity', 'R.id.mWxShare'): 'the page has no share bar; sharing goes through the toolbar menu',
    ('AstroCardView', 'R.id.button_back'): "the card has no back view; StarSeatActivity closes by its back key",
    ('LifeTimeLineAlmanacWeatherCard', '2131298773'): 'the branch starts an empty Intent',
    ('LifeTimeLineAlmanacWeatherCard', '2131298502'): 'the branch starts an empty Intent',
    ('TodoListFragment', 'R.id.okButton'): "the quick-add row has no buttons; the keyboard's done key saves",
    ('TodoListFragment', 'R.id.cancel_btn'): "the quick-add row has no buttons; the keyboard's done key saves",
}


def r_ids():
    text = open('target/generated-sources/r/cn/zenrilia/calendar/google/R.java').read()
    i = text.index('public static final class id ')
    block = text[i:text.index('}', i)]
    return {n: int(v, 0) for n, v in re.findall(r'int (\w+)=(0x[0-9a-fA-F]+);', block)}


def table_ids():
    text = open('001_cn/src/main/java/cn/zenrilia/calendar/google/R$id.java').read()
    return {int(v, 0): n for n, v in re.findall(r'\b(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*[,;]', text)}


def layout_roots():
    """Layout name (and number) -> the id token of its root view, for roots that have one."""
    pub = open('001_cn/src/main/res/values/public.xml').read()
    numbers = {n: str(int(v, 16)) for n, v in re.findall(r'<public type="layout" name="(\w+)" id="(0x\w+)"', pub)}
    roots = {}
    for f in os.listdir(LAYOUTS):
        head = open(os.path.join(LAYOUTS, f), encoding='utf-8').read().split('?>', 1)[-1].lstrip()
        first = re.match(r'<[\w.]+(\s[^>]*)>', head)
        found = first and re.search(r'android:id="@\+id/(\w+)"', first.group(1))
        if found:
            roots[f[:-4]] = roots[numbers.get(f[:-4], '-')] = 'R.id.' + found.group(1)
    return roots


def strip_comments(text):
    text = re.sub(r'/\*.*?\*/', lambda m: ' ' * len(m.group()), text, flags=re.S)
    return re.sub(r'//[^\n]*', lambda m: ' ' * len(m.group()), text)


def block_at(text, pos):
    """The text of the brace block that starts at the first '{' after pos."""
    i = text.index('{', pos)
    depth = 0
    for j in range(i, len(text)):
        depth += {'{': 1, '}': -1}.get(text[j], 0)
        if depth == 0:
            return text[i:j + 1]
    return text[i:]


def number(tok, rid):
    if tok.startswith('R.id.'):
        return rid.get(tok[5:])
    return int(tok, 0)


def cases(text):
    found = []
    for m in re.finditer(r'switch\s*\(\s*([^()]*?\.getId\(\)|\w+)\s*\)', text):
        if not m.group(1).endswith('getId()'):
            var = m.group(1)
            if not re.search(r'\b%s\s*=\s*[\w.()]*\.getId\(\)' % re.escape(var), text):
                continue
        found += re.findall(r'case\s+' + ID + r'\s*:', block_at(text, m.end()))
    getid_vars = set(re.findall(r'(\w+)\s*=\s*[\w.()]*\.getId\(\)', text))
    for var in getid_vars | {'getId()'}:
        v = re.escape(var)
        found += re.findall(r'%s\s*[!=]=\s*%s' % (v, ID), text)
        found += re.findall(r'%s\s*[!=]=\s*%s\b' % (ID, v), text)
    return found


def listeners(text, roots):
    """Id tokens of the views that get a click listener in text, and receivers not resolved."""
    assigns = []  # (pos, var, id token); -1 for fields
    for m in re.finditer(r'@BindView\(\s*' + ID + r'\s*\)\s*(?:(?:public|private|protected)\s+)?[\w.<>]+\s+(\w+)', text):
        assigns.append((-1, m.group(2), m.group(1)))
    for m in re.finditer(r'(\w+)(?:\[[^\]]*\])?\s*=\s*[^;=]*?\b(?:findViewById|findRequiredView|findRequiredViewAsType|'
                         r'findOptionalViewAsType|castView|getView)\s*\(\s*(?:[\w.]+\s*,\s*)?' + ID, text):
        assigns.append((m.start(), m.group(1), m.group(2)))
    for m in re.finditer(r'(\w+)\s*=\s*[^;=]*?\binflate\([^;]*?(?:R\.layout\.(\w+)|\b(2131\d{6})\b)', text):
        layout = m.group(2) or m.group(3)
        if layout in roots:
            assigns.append((m.start(), m.group(1), roots[layout]))
    reached, unresolved = set(), []
    for m in re.finditer(r'findViewById\(\s*' + ID + r'\s*\)\s*\)?\s*\.setOnClickListener\(\s*(?!null\b)', text):
        reached.add(m.group(1))
    for m in re.finditer(r'addOnClickListener\(([^;]*?)\)\s*[;.]', text):
        reached.update(re.findall(ID, m.group(1)))
    for m in re.finditer(r'([\w.\[\]]+)\.setOnClickListener\(\s*(?!null\b)', text):
        chain = [v for v in re.sub(r'\[.*?\]', '', m.group(1)).split('.') if v not in ('this', 'target', '')]
        chosen = []
        for var in reversed(chain):
            before = [a for a in assigns if a[1] == var and a[0] < m.start()]
            chosen = before[-1:] if before and before[-1][0] >= 0 and var == 'view' else before or \
                [a for a in assigns if a[1] == var]
            if chosen:
                break
        if not chosen:
            unresolved.append(m.group(1))
        reached.update(a[2] for a in chosen)
    return reached, unresolved


def main():
    verbose = '-v' in sys.argv
    rid, table, roots = r_ids(), table_ids(), layout_roots()
    names = {}
    for n, v in rid.items():
        names.setdefault(v, []).append(n)
    files = {}
    for root in ROOTS:
        for d, _, fs in os.walk(root):
            for f in fs:
                if f.endswith('.java') and f != 'R$id.java':
                    files[os.path.join(d, f)] = root
    texts, classes = {}, {}
    for path in files:
        base = os.path.basename(path)[:-5]
        texts[path] = strip_comments(open(path, encoding='utf-8', errors='replace').read())
        classes.setdefault(base, []).append(path)

    def group(path):
        """The file with its *_ViewBinding files."""
        base = os.path.basename(path)[:-5]
        return [path] + [p for p in classes.get(base + '_ViewBinding', [])] + \
            [p for n, ps in classes.items() if n.startswith(base + '$') and n.endswith('_ViewBinding') for p in ps]

    own = {p: listeners('\n'.join(texts[g] for g in group(p)), roots) for p in files if not p.endswith('_ViewBinding.java')}

    subclasses = {}
    for q in files:
        for parent in re.findall(r'\bextends\s+(\w+)', texts[q]):
            subclasses.setdefault(parent, set()).add(os.path.basename(q)[:-5])

    def related(path):
        """Project classes that the file creates, extends or is extended by, two steps deep."""
        seen, todo = set(), [(path, 0)]
        while todo:
            p, depth = todo.pop()
            base = os.path.basename(p)[:-5]
            found = set(re.findall(r'\bnew\s+(\w+)\s*\(', texts[p])) | set(re.findall(r'\bextends\s+(\w+)', texts[p]))
            found |= subclasses.get(base, set())
            for name in found:
                for q in classes.get(name, []):
                    if q not in seen and q != path and q in own:
                        seen.add(q)
                        if depth < 1:
                            todo.append((q, depth + 1))
        return seen

    total = bad = 0
    for path in sorted(own):
        text = '\n'.join(texts[g] for g in group(path))
        found = cases(text)
        if not found:
            continue
        reached, unresolved = own[path]
        nums = {number(t, rid) for t in reached}
        missing, hand = [], []
        for tok in dict.fromkeys(found):
            num = number(tok, rid)
            total += 1
            if num in nums:
                continue
            via = [os.path.basename(q)[:-5] for q in related(path) if num in {number(t, rid) for t in own[q][0]}]
            key = (os.path.basename(path)[:-5], tok)
            if via:
                hand.append('%s reached in %s' % (tok, ', '.join(sorted(via))))
            elif key in HAND:
                hand.append('%s: %s (by hand)' % (tok, HAND[key]))
            else:
                missing.append('%s (%s; R: %s; R$id: %s)%s' % (tok, hex(num) if num else '?',
                               ','.join(names.get(num, [])) or '-', table.get(num, '-'),
                               ' - left: ' + LEFT[key] if key in LEFT else ''))
        bad += len(missing)
        odd = []
        if verbose:
            onclick = set()
            for m in re.finditer(r'@OnClick\(\s*\{?([^)}]*)\}?\s*\)', texts[path]):
                onclick.update(number(t, rid) for t in re.findall(ID, m.group(1)))
            binding = '\n'.join(texts[g] for g in group(path)[1:])
            bound = {number(t, rid) for t in listeners(binding, roots)[0]} if binding else set()
            odd = sorted(onclick - bound) if binding else []
        spare = sorted({t for t in reached if number(t, rid) not in {number(c, rid) for c in found}})
        if missing or (verbose and (spare or hand or odd)):
            print(path)
            for m in missing:
                print('  no view reaches case ' + m)
            if verbose:
                for h in hand:
                    print('  case ' + h)
                for num in odd:
                    print('  @OnClick id no binding wires: %s (%s)' % (hex(num), ','.join(names.get(num, []))))
                for t in spare:
                    print('  listener view no case names: %s (%s)' % (t, hex(number(t, rid) or 0)))
                for u in unresolved:
                    print('  listener on unresolved view: ' + u)
    print('%d cases, %d that no view reaches' % (total, bad))


if __name__ == '__main__':
    main()
