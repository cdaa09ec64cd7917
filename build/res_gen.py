#!/usr/bin/env python3
"""Writes the Android resources that the given sources reference and src/main/res lacks.

Usage (from anywhere): python3 build/res_gen.py [--alias-non-ascii] FILE_LIST
  FILE_LIST: a text file with one source path (.java/.kt, relative to the repo or absolute) a line.

Every R.<type>.<name> of the app's R classes (unqualified R, an imported com.galmeto... R, or a
fully qualified one) that is neither in src/main/res (files this script did not write) nor in an
AAR's R.txt (target/aar/*/R.txt) is written in its plainest working form:
  values/*_gen.xml for values, one file per resource for file-based types, aliases_gen.xml for
  names that aapt (v1) does not accept as file names (upper case): the file gets a lower-case
  name and the referenced name is an <item type=".."> alias of it. Non-ASCII names of file-based
  resources are skipped and printed, unless --alias-non-ascii is given (then the file gets a
  hashed name gen_<type>_<md5> and the name is an alias of it; nothing is decoded).
Layouts get their root and child views from the layout's ViewBinding class (any */databinding/
package of the tree) or else from the code that inflates them (ids it looks up, with their types).
The files this script wrote are listed in build/res_gen_files.txt; a rerun removes and rewrites
only those.
"""
import glob
import hashlib
import os
import re
import shutil
import struct
import sys
import zlib
from collections import OrderedDict, defaultdict

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src', 'main', 'java')
STUBS = os.path.join(ROOT, 'stubs')
RES = os.path.join(ROOT, 'src', 'main', 'res')
OWN_LIST = os.path.join(ROOT, 'build', 'res_gen_files.txt')
PREP = os.path.join(ROOT, 'build', 'android-prep.sh')

TYPES = ['string', 'color', 'dimen', 'drawable', 'mipmap', 'layout', 'id', 'style', 'styleable',
         'attr', 'anim', 'animator', 'array', 'integer', 'bool', 'raw', 'xml', 'font', 'plurals',
         'menu', 'interpolator', 'transition']
FILE_TYPES = {'drawable', 'mipmap', 'layout', 'anim', 'animator', 'raw', 'xml', 'font', 'menu',
              'interpolator', 'transition'}
ANDROID_NS = 'http://schemas.android.com/apk/res/android'
APP_NS = 'http://schemas.android.com/apk/res-auto'

skipped = []
ALIAS_NON_ASCII = False   # --alias-non-ascii: give non-ASCII file-based names a hashed file + alias


def log_skip(kind, name, why):
    skipped.append((kind, name, why))


# ---------------------------------------------------------------- source text helpers

def strip_code(text, kotlin):
    """Blanks comments and string/char literal contents (keeps offsets and newlines).
    Kotlin ${...} templates inside strings are kept as code."""
    out = list(text)
    n = len(text)
    i = 0

    def blank(a, b):
        for k in range(a, b):
            if out[k] != '\n':
                out[k] = ' '

    while i < n:
        c = text[i]
        if c == '/' and i + 1 < n and text[i + 1] == '/':
            j = text.find('\n', i)
            j = n if j < 0 else j
            blank(i, j)
            i = j
        elif c == '/' and i + 1 < n and text[i + 1] == '*':
            j = text.find('*/', i + 2)
            j = n if j < 0 else j + 2
            blank(i, j)
            i = j
        elif c == '"':
            triple = text.startswith('"""', i)
            q = '"""' if triple else '"'
            j = i + len(q)
            while j < n:
                if not triple and text[j] == '\\':
                    j += 2
                    continue
                if not triple and text[j] == '\n':
                    break
                if kotlin and text.startswith('${', j):
                    # keep the template expression, skip to its matching brace
                    depth = 0
                    k = j + 1
                    while k < n:
                        if text[k] == '{':
                            depth += 1
                        elif text[k] == '}':
                            depth -= 1
                            if depth == 0:
                                break
                        k += 1
                    j = k + 1
                    continue
                if text.startswith(q, j):
                    break
                if text[j] != '\n':
                    out[j] = ' '
                j += 1
            i = j + len(q)
        elif c == "'":
            j = i + 1
            while j < n and text[j] != "'" and text[j] != '\n':
                if text[j] == '\\':
                    j += 1
                j += 1
            blank(i + 1, min(j, n))
            i = j + 1
        else:
            i += 1
    return ''.join(out)


def match_back(text, close_pos, open_ch, close_ch):
    """Index of the bracket that opens the one at close_pos, or -1."""
    depth = 0
    i = close_pos
    while i >= 0:
        c = text[i]
        if c == close_ch:
            depth += 1
        elif c == open_ch:
            depth -= 1
            if depth == 0:
                return i
        i -= 1
    return -1


def match_fwd(text, open_pos, open_ch='(', close_ch=')'):
    depth = 0
    i = open_pos
    n = len(text)
    while i < n:
        c = text[i]
        if c == open_ch:
            depth += 1
        elif c == close_ch:
            depth -= 1
            if depth == 0:
                return i
        i += 1
    return -1


def split_args(s):
    """Top-level comma split."""
    args, depth, cur = [], 0, []
    for c in s:
        if c in '([{<' and c != '<':
            depth += 1
        elif c in ')]}':
            depth -= 1
        if c == ',' and depth == 0:
            args.append(''.join(cur))
            cur = []
        else:
            cur.append(c)
    tail = ''.join(cur)
    if tail.strip() or args:
        args.append(tail)
    return [a.strip() for a in args]


def enclosing_call(text, pos):
    """For a position inside call arguments: (name, open_paren, arg_index, generic) or None."""
    depth = 0
    i = pos - 1
    commas = 0
    while i >= 0:
        c = text[i]
        if c in ')]}':
            depth += 1
        elif c in '([{':
            if depth == 0:
                if c != '(':
                    return None
                j = i - 1
                while j >= 0 and text[j] in ' \t\n':
                    j -= 1
                generic = None
                if j >= 0 and text[j] == '>':
                    k = match_back(text, j, '<', '>')
                    if k < 0:
                        return None
                    generic = text[k + 1:j].strip()
                    j = k - 1
                    while j >= 0 and text[j] in ' \t\n':
                        j -= 1
                e = j + 1
                while j >= 0 and (text[j].isalnum() or text[j] in '_$'):
                    j -= 1
                name = text[j + 1:e]
                if not name and commas == 0 and generic is None:
                    i -= 1  # grouping parentheses, as in findViewById((R.id.x)): the call is further out
                    continue
                if not name:
                    return None
                return name, i, commas, generic, j + 1
            depth -= 1
        elif c == ',' and depth == 0:
            commas += 1
        elif c == ';' and depth == 0:
            return None
        i -= 1
    return None


def expr_start(text, name_pos):
    """Start of the receiver chain ending in the call name at name_pos (a.b().c.name)."""
    i = name_pos
    while i > 0:
        j = i - 1
        while j >= 0 and text[j] in ' \t\n':
            j -= 1
        if j < 0:
            break
        if text[j] == '.' or (text[j] in '?!' and j > 0 and text[j - 1] in '?!.'):
            # receiver follows: skip dots/!!/?.
            while j >= 0 and text[j] in '.?!':
                j -= 1
            while j >= 0 and text[j] in ' \t\n':
                j -= 1
            if j < 0:
                break
            if text[j] == ')':
                k = match_back(text, j, '(', ')')
                if k < 0:
                    break
                j = k - 1
                while j >= 0 and text[j] in ' \t\n':
                    j -= 1
                if j >= 0 and text[j] == '>':
                    k2 = match_back(text, j, '<', '>')
                    if k2 >= 0:
                        j = k2 - 1
            elif text[j] == ']':
                k = match_back(text, j, '[', ']')
                if k < 0:
                    break
                j = k - 1
            while j >= 0 and (text[j].isalnum() or text[j] in '_$'):
                j -= 1
            i = j + 1
        else:
            break
    return i


TYPE_RE = r'[A-Za-z_][\w.]*'


def clean_type(t):
    if not t:
        return None
    t = re.sub(r'<.*', '', t).strip().rstrip('?').strip()
    if not re.fullmatch(r'[A-Za-z_][\w.$]*', t):
        return None
    last = t.split('.')[-1]
    if not last[:1].isupper():
        return None
    return t


def infer_type(text, name_pos, open_paren, generic, kotlin):
    """Type of the value a lookup call returns, from generic arg, cast, `as`, or the variable
    it is assigned to."""
    if generic:
        t = clean_type(generic)
        if t:
            return t
    close = match_fwd(text, open_paren)
    if close > 0:
        m = re.match(r'\s*(?:!!)?\s*as\??\s+(' + TYPE_RE + r')', text[close + 1:close + 200])
        if m:
            t = clean_type(m.group(1))
            if t:
                return t
    s = expr_start(text, name_pos)
    j = s - 1
    while j >= 0 and text[j] in ' \t\n':
        j -= 1
    if j >= 0 and text[j] == ')':
        k = match_back(text, j, '(', ')')
        inner = text[k + 1:j].strip() if k >= 0 else ''
        before = text[max(0, k - 12):k] if k >= 0 else ''
        if re.fullmatch(TYPE_RE + r'(<[^()]*>)?', inner) and not re.search(r'\b(if|while|for|switch|when)\s*$', before):
            t = clean_type(inner)
            if t:
                return t
        if k >= 0:
            j = k - 1
            while j >= 0 and text[j] in ' \t\n':
                j -= 1
    prefix = text[max(0, j - 300):j + 1]
    # Kotlin: val x: T by lazy { ... }
    m = re.search(r'(?:val|var)\s+(\w+)\s*(?::\s*(' + TYPE_RE + r')\??)?\s*by\s+lazy\s*(?:\([^)]*\))?\s*\{\s*$', prefix)
    if m:
        return clean_type(m.group(2))
    if not prefix.endswith('=') or prefix.endswith('==') or prefix.endswith('!=') or prefix.endswith('<=') or prefix.endswith('>='):
        return None
    prefix = prefix[:-1]
    m = re.search(r'(?:val|var)\s+(\w+)\s*(?::\s*(' + TYPE_RE + r')\??)?\s*$', prefix)
    if m:
        return clean_type(m.group(2))
    m = re.search(r'(?<![\w.])(' + TYPE_RE + r'(?:<[^=;()]*>)?)\s+(\w+)\s*$', prefix)
    if m and m.group(1) not in ('return', 'else', 'new', 'case'):
        t = clean_type(m.group(1))
        if t:
            return t
    m = re.search(r'(?:this\.)?(\w+)\s*$', prefix)
    if m:
        return field_type(text, m.group(1))
    return None


def inherited_field_type(fi, t, npos):
    """The type of a field of a base class that the lookup is assigned to: indicatorView = findViewById(..)."""
    m = re.search(r'(?<![\w.])(?:this\.)?(\w+)\s*=\s*(?:[\w.]+\.)?$', t[max(0, npos - 120):npos])
    if not m:
        return None
    cur, depth = fi, 0
    while depth < 6:
        sm = re.search(r'\bclass\s+\w+\b(?:\s*<(?:[^<>]|<[^<>]*>)*>)?[^{;<]*?\bextends\s+(' + TYPE_RE + r')', cur.text) or \
            re.search(r'\bclass\s+\w+[^{]*?\)?\s*:\s*(' + TYPE_RE + r')(?:\s*<(?:[^<>]|<[^<>]*>)*>)?\s*\(', cur.text)
        fqn = cur.resolve(sm.group(1)) if sm else None
        if not fqn or '.' not in fqn:
            return None
        base = os.path.join(SRC, *fqn.split('$')[0].split('.'))
        path = next((base + e for e in ('.java', '.kt') if os.path.exists(base + e)), None)
        if not path:
            return None
        cur = get_info(path)
        ft = field_type(cur.text, m.group(1))
        if ft:
            return cur.resolve(ft)
        depth += 1
    return None


def field_type(text, name):
    m = re.search(r'\b(?:private|protected|public)\s+(?:(?:static|final|transient|volatile)\s+)*(' + TYPE_RE + r')(?:<[^;=()]*>)?\s+'
                  + re.escape(name) + r'\s*[;=,]', text)   # a declared field before a local of the same name
    if m:
        t = clean_type(m.group(1))
        if t:
            return t
    m = re.search(r'(?<![\w.])(' + TYPE_RE + r')(?:<[^;=()]*>)?\s+' + re.escape(name) + r'\s*[;=,)]', text)
    if m and m.group(1) not in ('return', 'else', 'new', 'case'):
        t = clean_type(m.group(1))
        if t:
            return t
    m = re.search(r'\b(?:val|var)\s+' + re.escape(name) + r'\s*:\s*(' + TYPE_RE + r')', text)
    if m:
        return clean_type(m.group(1))
    # one of several fields declared together: private EditText a, b, name;
    m = re.search(r'(?<![\w.])(' + TYPE_RE + r')(?:<[^;=()]*>)?\s+(?:\w+\s*,\s*)+' + re.escape(name) + r'\s*[;,]', text)
    if m and m.group(1) not in ('return', 'else', 'new', 'case'):
        return clean_type(m.group(1))
    return None


# ---------------------------------------------------------------- type resolution

ANDROID_SIMPLE = set('''View ViewGroup ViewStub SurfaceView TextureView WebView
TextView EditText Button ImageView ImageButton CheckBox RadioButton RadioGroup Switch ToggleButton
CheckedTextView ProgressBar SeekBar RatingBar Spinner ListView GridView ExpandableListView
ScrollView HorizontalScrollView LinearLayout FrameLayout RelativeLayout TableLayout TableRow
GridLayout AbsoluteLayout Space ViewFlipper ViewSwitcher ViewAnimator ImageSwitcher TextSwitcher
VideoView Chronometer TextClock AutoCompleteTextView MultiAutoCompleteTextView CalendarView
DatePicker TimePicker NumberPicker SearchView Toolbar TabHost TabWidget QuickContactBadge
AdapterViewFlipper StackView Gallery DialerFilter TwoLineListItem ZoomButton ZoomControls
MediaController ActionMenuView'''.split())
ANDROID_VIEW_PKG = {'View', 'ViewGroup', 'ViewStub', 'SurfaceView', 'TextureView'}
ABSTRACT_MAP = {'ViewGroup': 'FrameLayout', 'AbsListView': 'ListView', 'AdapterView': 'ListView',
                'CompoundButton': 'CheckBox', 'AbsSeekBar': 'SeekBar', 'Checkable': 'CheckBox',
                'AbsSpinner': 'Spinner', 'ViewParent': 'FrameLayout'}
TEXT_LIKE = ('TextView', 'Button', 'EditText', 'CheckBox', 'RadioButton', 'Switch', 'Chip',
             'TextClock', 'Chronometer', 'CheckedTextView', 'ToggleButton', 'SwitchCompat')
CONTAINERS = {'LinearLayout', 'FrameLayout', 'RelativeLayout', 'ConstraintLayout', 'CoordinatorLayout',
              'CardView', 'MaterialCardView', 'TableLayout', 'GridLayout', 'RadioGroup', 'AppBarLayout',
              'DrawerLayout', 'Toolbar', 'CollapsingToolbarLayout', 'LinearLayoutCompat',
              'MotionLayout', 'TableRow', 'ViewFlipper', 'ViewAnimator', 'ChipGroup', 'FlexboxLayout',
              'ShadowLayout', 'MaterialToolbar', 'TabLayout'}
SINGLE_CHILD = {'ScrollView', 'NestedScrollView', 'HorizontalScrollView', 'SwipeRefreshLayout',
                'SmartRefreshLayout'}
NO_CHILD_GROUPS = {'RecyclerView', 'ListView', 'GridView', 'ViewPager', 'ViewPager2',
                   'ExpandableListView', 'Spinner', 'WebView'}

_class_index = None


def class_index():
    """simple name -> [(fqn, path)] for the tree's top-level classes."""
    global _class_index
    if _class_index is None:
        _class_index = defaultdict(list)
        for root in (SRC, STUBS):
            for dp, dn, fn in os.walk(root):
                for f in fn:
                    if f.endswith('.java') or f.endswith('.kt'):
                        rel = os.path.relpath(os.path.join(dp, f), root)
                        fqn = rel.rsplit('.', 1)[0].replace(os.sep, '.')
                        _class_index[f.rsplit('.', 1)[0]].append((fqn, os.path.join(dp, f)))
    return _class_index


class FileInfo:
    def __init__(self, path):
        self.path = path
        self.kotlin = path.endswith('.kt')
        with open(path, encoding='utf-8', errors='replace') as fh:
            self.raw = fh.read()
        self.text = strip_code(self.raw, self.kotlin)
        m = re.search(r'^\s*package\s+([\w.]+)', self.text, re.M)
        self.pkg = m.group(1) if m else ''
        self.imports = {}
        self.wild = []
        for m in re.finditer(r'^\s*import\s+(?:static\s+)?([\w.]+)(\.\*)?(?:\s+as\s+(\w+))?\s*;?\s*$', self.text, re.M):
            if m.group(2):
                self.wild.append(m.group(1))
            else:
                self.imports[m.group(3) or m.group(1).split('.')[-1]] = m.group(1)

    def resolve(self, t):
        """FQN (or android simple name) for a type name written in this file."""
        if not t:
            return None
        parts = t.split('.')
        if parts[0][:1].islower():
            return t  # already qualified
        head = parts[0]
        if head in self.imports:
            base = self.imports[head]
        elif head in ANDROID_SIMPLE or head in ABSTRACT_MAP:
            base = head
        else:
            base = None
            for fqn, p in class_index().get(head, []):
                if fqn.rsplit('.', 1)[0] == self.pkg:
                    base = fqn
            if base is None:
                for w in self.wild:
                    if (w + '.' + head) in [f for f, _ in class_index().get(head, [])]:
                        base = w + '.' + head
                    elif os.path.exists('/tmp/buildenv/classes/' + w.replace('.', '/') + '/' + head + '.class'):
                        base = w + '.' + head
            if base is None:
                # nested class of this file's own classes
                if re.search(r'\b(class|interface)\s+' + re.escape(head) + r'\b', self.text):
                    outer = os.path.basename(self.path).rsplit('.', 1)[0]
                    base = self.pkg + '.' + outer + '$' + head if outer != head else self.pkg + '.' + head
            if base is None:
                cands = class_index().get(head, [])
                if len(cands) == 1:
                    base = cands[0][0]
        if base is None:
            return None
        if len(parts) > 1:
            return base + '$' + '$'.join(parts[1:])
        return base


def simple(t):
    return re.split(r'[.$]', t)[-1]


_extends_cache = {}


def base_chain(fqn, depth=0):
    """Simple names of fqn and its superclasses that are visible in the tree's sources."""
    if fqn in _extends_cache:
        return _extends_cache[fqn]
    chain = [simple(fqn)]
    _extends_cache[fqn] = chain
    if depth > 8 or '.' not in fqn:
        return chain
    top = fqn.split('$')[0]
    path = os.path.join(SRC, *top.split('.'))
    if not any(os.path.exists(path + e) for e in ('.java', '.kt')):
        path = os.path.join(STUBS, *top.split('.'))
    for ext in ('.java', '.kt'):
        if os.path.exists(path + ext):
            fi = get_info(path + ext)
            name = simple(fqn)
            m = re.search(r'\bclass\s+' + re.escape(name) + r'\b(?:\s*<(?:[^<>]|<(?:[^<>]|<[^<>]*>)*>)*>)?[^{;<]*?\bextends\s+(' + TYPE_RE + r')', fi.text)
            if not m:
                m = re.search(r'\bclass\s+' + re.escape(name) + r'\b[^{]*?\)\s*:\s*(' + TYPE_RE + r')(?:\s*<(?:[^<>]|<(?:[^<>]|<[^<>]*>)*>)*>)?\s*\(', fi.text)
            if not m:
                m = re.search(r'\bclass\s+' + re.escape(name) + r'\b\s*(?:<[^>]*>)?\s*:\s*(' + TYPE_RE + r')(?:\s*<(?:[^<>]|<(?:[^<>]|<[^<>]*>)*>)*>)?\s*\(', fi.text)
            if m:
                sup = fi.resolve(m.group(1)) or m.group(1)
                chain = chain + base_chain(sup, depth + 1)
                _extends_cache[fqn] = chain
            break
    return chain


def is_abstract(fqn):
    top = fqn.split('$')[0]
    path = os.path.join(SRC, *top.split('.'))
    if not any(os.path.exists(path + e) for e in ('.java', '.kt')):
        path = os.path.join(STUBS, *top.split('.'))
    for ext in ('.java', '.kt'):
        if os.path.exists(path + ext):
            fi = get_info(path + ext)
            name = simple(fqn)
            if re.search(r'\b(abstract\s+class|interface|sealed\s+class)\s+' + re.escape(name) + r'\b', fi.text):
                return True
    return False


def view_tag(fqn):
    """(tag, class_attr) for a resolved type."""
    if fqn is None:
        return 'View', None
    s = simple(fqn)
    if fqn in ABSTRACT_MAP or s in ABSTRACT_MAP and '.' not in fqn:
        return ABSTRACT_MAP[s], None
    if '.' not in fqn:
        return fqn, None
    if fqn.startswith('android.widget.') or fqn.startswith('android.webkit.') or fqn.startswith('android.view.'):
        rest = fqn.split('.', 2)[2]
        if '$' not in rest and '.' not in rest:
            if rest in ABSTRACT_MAP:
                return ABSTRACT_MAP[rest], None
            return rest, None
    if is_abstract(fqn):
        chain = base_chain(fqn)
        for c in chain[1:]:
            if c in ANDROID_SIMPLE and c not in ABSTRACT_MAP:
                return c, None
        return 'View', None
    if '$' in fqn:
        return 'view', fqn
    return fqn, None


def type_kind(fqn):
    """'text', 'container', 'single', 'nochild', 'view'."""
    if fqn is None:
        return 'view'
    chain = base_chain(fqn) if '.' in fqn else [simple(fqn)]
    for c in chain:
        if c in SINGLE_CHILD:
            return 'single'
        if c in NO_CHILD_GROUPS:
            return 'nochild'
        if c in CONTAINERS or c.endswith('Layout') or c in ABSTRACT_MAP and ABSTRACT_MAP[c] == 'FrameLayout':
            return 'container'
        if c.endswith('ImageButton'):
            return 'view'
        if any(c.endswith(t) for t in TEXT_LIKE):
            return 'text'
    return 'view'


ROOT_IDS = ('root', 'item_root', 'layout_root', 'root_layout', 'root_view', 'rl_root', 'll_root')
LIST_VIEWS = {'RecyclerView', 'ListView', 'GridView', 'ExpandableListView'}
# views that measure to nothing (or to everything) at wrap_content
FIXED_HEIGHT = {'MagicIndicator': '44dp', 'Banner': '160dp'}


def chain_of(fqn):
    return base_chain(fqn) if '.' in fqn else [simple(fqn)]


FRAMEWORK_SUPER = {'Button': 'TextView', 'EditText': 'TextView', 'CheckedTextView': 'TextView',
                   'CompoundButton': 'Button', 'CheckBox': 'CompoundButton', 'RadioButton': 'CompoundButton',
                   'Switch': 'CompoundButton', 'ToggleButton': 'CompoundButton', 'ImageButton': 'ImageView',
                   'AppCompatTextView': 'TextView', 'AppCompatButton': 'Button', 'AppCompatImageView': 'ImageView'}


def is_sub(a, b):
    """a is a subclass of b (other than b itself)."""
    if a == b or simple(a) == simple(b):
        return False
    c = chain_of(a)
    while c[-1] in FRAMEWORK_SUPER:
        c = c + [FRAMEWORK_SUPER[c[-1]]]
    return simple(b) in c[1:]


def is_edit(fqn):
    """An input field: it starts empty (a text in the layout would count as typed)."""
    return bool(fqn) and any(c.endswith('EditText') for c in (base_chain(fqn) if '.' in fqn else [simple(fqn)]))


_infos = {}


def get_info(path):
    if path not in _infos:
        _infos[path] = FileInfo(path)
    return _infos[path]


# ---------------------------------------------------------------- project facts

def project_pkgs():
    pk = {'com.galmeto.kkaudio'}
    try:
        with open(PREP) as fh:
            s = fh.read()
        m = re.search(r'APP_PKG=(\S+)', s)
        if m:
            pk.add(m.group(1))
        m = re.search(r'EXTRA_PKGS=(\S+)', s)
        if m:
            pk.update(m.group(1).split(':'))
    except OSError:
        pass
    return pk


def read_own():
    own = []
    if os.path.exists(OWN_LIST):
        with open(OWN_LIST) as fh:
            own = [l.strip() for l in fh if l.strip()]
    return own


def aar_symbols():
    syms = defaultdict(set)
    for f in glob.glob(os.path.join(ROOT, 'target', 'aar', '*', 'R.txt')):
        with open(f, errors='replace') as fh:
            for line in fh:
                p = line.split()
                if len(p) >= 3:
                    syms[p[1]].add(p[2])
    return syms


VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
              'string-array': 'array', 'integer-array': 'array', 'array': 'array',
              'plurals': 'plurals', 'bool': 'bool', 'integer': 'integer', 'drawable': 'drawable',
              'attr': 'attr', 'declare-styleable': 'styleable', 'fraction': 'fraction'}


def existing_resources(own):
    """(type -> names) defined in src/main/res by files not written by this script, and the
    attrs defined there."""
    ex = defaultdict(set)
    own_abs = {os.path.join(ROOT, o) for o in own}
    for dp, dn, fn in os.walk(RES):
        for f in fn:
            p = os.path.join(dp, f)
            if p in own_abs:
                continue
            d = os.path.basename(dp)
            rtype = d.split('-')[0]
            if rtype != 'values':
                ex[rtype].add(f.split('.')[0])
            if not f.endswith('.xml'):
                continue
            with open(p, encoding='utf-8', errors='replace') as fh:
                s = fh.read()
            for m in re.finditer(r'@\+id/([\w.]+)', s):
                ex['id'].add(m.group(1))
            if rtype == 'values':
                for m in re.finditer(r'<([\w-]+)\s+[^>]*?name="([^"]+)"([^>]*)>', s):
                    tag, name, rest = m.group(1), m.group(2), m.group(3)
                    if tag == 'item':
                        t = re.search(r'type="(\w+)"', m.group(0))
                        if t:
                            ex[t.group(1)].add(name.replace('.', '_'))
                            ex['values_' + t.group(1)].add(name.replace('.', '_'))
                        continue
                    if tag in VALUE_TAGS:
                        ex[VALUE_TAGS[tag]].add(name.replace('.', '_') if tag != 'attr' else name)
                for m in re.finditer(r'<declare-styleable\s+name="([^"]+)"\s*>(.*?)</declare-styleable>', s, re.S):
                    for a in re.finditer(r'<attr\s+name="([^"]+)"', m.group(2)):
                        ex['styleable'].add(m.group(1) + '_' + a.group(1).replace(':', '_'))
                        if ':' not in a.group(1):
                            ex['attr'].add(a.group(1))
    return ex


# ---------------------------------------------------------------- scanning

REF_RE = re.compile(r'(?<![\w$.])((?:[A-Za-z_]\w*\s*\.\s*)*)R\s*\.\s*(' + '|'.join(TYPES) + r')\s*\.\s*(`[^`\n]+`|[\w$]+)')


class Ref:
    __slots__ = ('fi', 'pos', 'end', 'type', 'name', 'lib')

    def __init__(self, fi, pos, end, rtype, name, lib):
        self.fi, self.pos, self.end, self.type, self.name, self.lib = fi, pos, end, rtype, name, lib


def scan(files, ours):
    refs = []
    for path in files:
        fi = get_info(path)
        r_import = fi.imports.get('R')
        for m in REF_RE.finditer(fi.text):
            q = re.sub(r'\s', '', m.group(1)).rstrip('.')
            if q:
                pkg = q
            elif r_import:
                pkg = r_import.rsplit('.', 1)[0]
            else:
                pkg = fi.pkg
            if pkg == 'android' or pkg.startswith('android.'):
                continue
            lib = not (pkg in ours or pkg.startswith('com.galmeto.') or not q and not r_import)
            refs.append(Ref(fi, m.start(), m.end(), m.group(2), m.group(3).strip('`'), lib))
        for m in BY_NAME_RE.finditer(fi.raw):
            refs.append(Ref(fi, m.start(), m.end(), m.group(3) or 'string', m.group(1) or m.group(2), False))
        for m in LEVEL_NAME_RE.finditer(fi.raw):
            for k in LEVEL_FAMILIES[m.group(1)]:
                refs.append(Ref(fi, m.start(), m.end(), 'drawable', '%s%d' % (m.group(1), k), False))
        for m in LITERAL_RE.finditer(fi.text):
            value = int(m.group(1)) if m.group(1) else int(m.group(2), 16)
            rtype = LITERAL_TYPES.get((value >> 16) & 0xff) if 0x7f000000 <= value <= 0x7fffffff else None
            if rtype:
                refs.append(Ref(fi, m.start(), m.end(), rtype, literal_name(value), False))
    return refs


# Resources looked up by their name: ResourceUtil.getStringByName("x") or getStringIdByName("x"), getIdentifier("x", "type", ...)
BY_NAME_RE = re.compile(r'\b(?:(?:getStringByName|getStringIdByName)\(\s*"(\w+)"\s*\)|getIdentifier\(\s*"(\w+)"\s*,\s*"(string|drawable|layout|color|id)")')

# Drawables named by a level at run time: ResourceUtil clamps the level (kk_v0..kk_v30, kk_name_actor_lv1..100)
LEVEL_FAMILIES = {'kk_v': range(0, 31), 'kk_name_actor_lv': range(1, 101)}
LEVEL_NAME_RE = re.compile(r'getDrawableIdByName\(\s*"(kk_v|kk_name_actor_lv)"\s*\+')


# Literal resource ids in the code (the values that R held when it was compiled in): their type by the
# type byte, a name made from the value, and the value pinned in values/public.xml.
LITERAL_RE = re.compile(r'(?<![\w.])(?:(21[34]\d{7})|0x(7[fF][0-9a-fA-F]{6}))(?![\w.])')
LITERAL_TYPES = {0x06: 'color', 0x08: 'drawable', 0x09: 'id', 0x0c: 'layout', 0x10: 'string', 0x11: 'style'}


def literal_name(value):
    return 'kk_res_%08x' % value


# ---------------------------------------------------------------- naming helpers

def words(name):
    s = re.sub(r'([a-z])([A-Z])', r'\1_\2', name)
    return [w for w in re.split(r'[_\W]+', s) if w]


def snake(name):
    return '_'.join(w.lower() for w in words(name)) or 'r'


def hname(name):
    return int(hashlib.md5(name.encode('utf-8')).hexdigest(), 16)


def xml_escape(s):
    return s.replace('&', '&amp;').replace('<', '&lt;').replace('>', '&gt;').replace('"', '&quot;')


def string_text(name):
    if re.search(r'[^A-Za-z0-9_]', name):
        t = name
    else:
        ws = words(name)
        t = ' '.join(ws) if ws else name
        t = t[:1].upper() + t[1:]
    t = xml_escape(t).replace("'", "\\'")
    if t[:1] in '@?':
        t = '\\' + t
    return t


NAMED = {'white': 'FFFFFF', 'black': '000000', 'red': 'FF0000', 'gray': '888888', 'grey': '888888',
         'green': '00A000', 'blue': '1E6FFF', 'yellow': 'FFD400', 'orange': 'FF8C00',
         'pink': 'FF6EA8', 'purple': '8A2BE2'}


def color_value(name):
    toks = [w.lower() for w in words(name)]
    low = name.lower()
    if 'transparent' in low:
        return '#00000000'
    for k, t in enumerate(toks):
        if re.fullmatch(r'[0-9a-f]{8}|[0-9a-f]{6}', t) and (re.search(r'\d', t) or set(t) <= set('f')):
            nxt = toks[k + 1] if k + 1 < len(toks) else ''
            if len(t) == 6 and nxt.isdigit() and int(nxt) <= 100:
                # kk_324a96_50: the colour at 50 % opacity
                return '#%02X%s' % (round(int(nxt) * 255 / 100), t.upper())
            return '#' + t.upper()
    for k, t in enumerate(toks):
        if t in NAMED:
            nxt = toks[k + 1] if k + 1 < len(toks) else ''
            if nxt.isdigit() and int(nxt) <= 100:
                return '#%02X%s' % (round(int(nxt) * 255 / 100), NAMED[t])
            return '#' + NAMED[t]
    h = hname(name)
    ch = [(h >> s) & 0xFF for s in (0, 8, 16)]
    if any(t in ('text', 'tv', 'font', 'word', 'txt') or t.endswith('text') for t in toks):
        ch = [0x20 + c % 0x40 for c in ch]
    elif any(t in ('bg', 'background') for t in toks):
        ch = [0xE0 + c % 0x20 for c in ch]
    else:
        ch = [0x40 + c % 0x90 for c in ch]
    return '#FF%02X%02X%02X' % tuple(ch)


def rgb_of(name):
    v = color_value(name)
    if len(v) == 9:
        v = v[3:]
    else:
        v = v[1:]
    return tuple(int(v[i:i + 2], 16) for i in (0, 2, 4))


def dimen_value(name):
    toks = [w.lower() for w in words(name)]
    textish = any(t in ('sp', 'text', 'font', 'textsize') or t.startswith('sp') and t[2:].isdigit() or t.endswith('sp') and t[:-2].isdigit() for t in toks)
    m = re.search(r'(\d+)(?:_(\d+))?', name)
    unit = 'sp' if textish else 'dp'
    if m:
        v = m.group(1)
        if m.group(2) and re.search(r'(dp|sp|px)_?\d+_\d+$', name):
            v = m.group(1) + '.' + m.group(2)
        return v + unit
    return '14sp' if textish else '8dp'


def write_png(path, rgb, size=16):
    raw = b''.join(b'\x00' + bytes(rgb) * size for _ in range(size))

    def chunk(t, d):
        c = t + d
        return struct.pack('>I', len(d)) + c + struct.pack('>I', zlib.crc32(c) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0)) \
        + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')
    with open(path, 'wb') as fh:
        fh.write(data)


# ---------------------------------------------------------------- analysis of usages

LOOKUP_FIRST = {'findViewById', 'findChildViewById', 'requireViewById', 'findView', 'findViewInRoot',
                'findChildView', 'findRootViewById', 'getView', 'getViewOrNull', 'setText',
                'setTextColor', 'setTextColorRes', 'setImageResource', 'setImageDrawable',
                'setImageBitmap', 'setBackgroundColor', 'setBackgroundResource', 'setGone',
                'setVisible', 'setEnabled', 'setChecked', 'setProgress', 'setMax', 'setRating',
                'setAlpha', 'setTypeface', 'setOnClickListener', 'addOnClickListener',
                'addOnLongClickListener', 'setNestView', 'Bind', 'BindView', 'bindView', 'setVisibility',
                'replace', 'add', 'check', 'viewById', 'find', 'f', 'v', 'getViewById'}
LOOKUP_ANY = {'addChildClickViewIds', 'addChildLongClickViewIds', 'setOnClickListener'}
NO_ID_LAYOUT_CALLS = {'setLoadMoreFooterView', 'setRefreshHeaderView', 'setEmptyView', 'addShareItem', 'put'}
HELPER_TYPES = {'setText': 'TextView', 'setTextColor': 'TextView', 'setTextColorRes': 'TextView',
                'setImageResource': 'ImageView', 'setImageDrawable': 'ImageView',
                'setImageBitmap': 'ImageView', 'replace': 'FrameLayout', 'add': 'FrameLayout',
                'check': 'RadioButton', 'setChecked': 'CheckBox', 'setProgress': 'ProgressBar',
                'setMax': 'ProgressBar', 'setRating': 'RatingBar'}


def class_spans(fi):
    spans = []
    for m in re.finditer(r'\b(class|interface|object|enum\s+class|enum)\s+(\w+)', fi.text):
        b = fi.text.find('{', m.end())
        semi = fi.text.find(';', m.end())
        if b < 0:
            continue
        if not fi.kotlin and 0 <= semi < b:
            continue
        if fi.kotlin:
            # a Kotlin class without body: next declaration keyword before the brace
            nxt = re.search(r'\n\s*(?:(?:private|internal|public|data|open|abstract|sealed)\s+)*(?:class|fun|object|interface)\b', fi.text[m.end():b])
            if nxt:
                continue
        e = match_fwd(fi.text, b, '{', '}')
        if e < 0:
            e = len(fi.text)
        spans.append((b, e, m.group(2)))
    return spans


def innermost(spans, pos):
    best = None
    for s in spans:
        if s[0] <= pos <= s[1] and (best is None or s[0] >= best[0]):
            best = s
    return best


def format_arg_count(fi, pos, name_len):
    """Number of format args passed with a string resource at pos."""
    t = fi.text
    ec = enclosing_call(t, pos)
    if not ec:
        return 0
    name, op, idx, _, npos = ec
    cp = match_fwd(t, op)
    if cp < 0:
        return 0
    args = split_args(t[op + 1:cp])
    if args and not args[-1].strip():
        args = args[:-1]  # Kotlin trailing comma
    low = name.lower()
    cnt = 0
    if ('string' in low and 'array' not in low and 'quantity' not in low) or name in ('format', 'getText'):
        if name != 'getText':
            cnt = max(0, len(args) - idx - 1)
        # wrapped: String.format(getString(R.string.x), a) / getString(..).format(a)
        m = re.match(r'\s*\.\s*format\s*\(', t[cp + 1:cp + 40])
        if m:
            op2 = cp + 1 + m.end() - 1
            cp2 = match_fwd(t, op2)
            if cp2 > 0:
                cnt = max(cnt, len(split_args(t[op2 + 1:cp2])))
        ec2 = enclosing_call(t, npos)
        if ec2 and ec2[0] == 'format':
            op2 = ec2[1]
            cp2 = match_fwd(t, op2)
            if cp2 > 0:
                cnt = max(cnt, len(split_args(t[op2 + 1:cp2])) - ec2[2] - 1)
    elif low == 'getquantitystring':
        cnt = max(0, len(args) - idx - 2)
    return cnt


STYLEABLE_GETTERS = [
    (r'getColorStateList|getColor', 'color|reference'),
    (r'getDimensionPixelOffset|getDimensionPixelSize|getDimension|getLayoutDimension', 'dimension'),
    (r'getBoolean', 'boolean'),
    (r'getInteger|getInt', 'integer'),
    (r'getFloat', 'float'),
    (r'getFraction', 'fraction'),
    (r'getString|getText|getNonResourceString', 'string'),
    (r'getResourceId|getDrawable|getTextArray|getFont', 'reference'),
]
UNKNOWN_FORMAT = 'string|reference|color|dimension|integer|boolean|float'


def getter_format(name):
    for pat, f in STYLEABLE_GETTERS:
        if re.fullmatch(pat, name):
            return f
    return None


def styleable_format(fi, pos, end):
    t = fi.text
    ec = enclosing_call(t, pos)
    if ec and ec[2] == 0:
        f = getter_format(ec[0])
        if f:
            return f
    # attr == R.styleable.X_y / case R.styleable.X_y: -> the next getter
    before = t[max(0, pos - 30):pos]
    if re.search(r'(==|\bcase)\s*(\w+\.)*$', before) or re.search(r'^\s*(->|:)', t[end:end + 10]):
        seg = t[end:end + 400]
        nxt = REF_RE.search(seg)
        if nxt:
            seg = seg[:nxt.start()]
        m = re.search(r'\b(get\w+)\s*\(\s*\w+\s*[,)]', seg)
        if m:
            return getter_format(m.group(1))
    return None


# ---------------------------------------------------------------- clicked views

CLICK_SET_RE = r'(?:setOn(?:Long)?ClickListener|setOnTouchListener|setOnSingle\w*Click\w*|setOnMulti\w*Click\w*|setOnNoDouble\w*|singleClick|onClick|clickWithTrigger|setOnDebouncedClickListener)'


def bound_ids(t, names):
    """The ids of the named views: looked up (name = findViewById(R.id.x)) or bound by an annotation
    (@Bind(R.id.x) Type name)."""
    ids = set()
    for v in names:
        for m in re.finditer(r'\b' + re.escape(v) + r'\s*(?::\s*[\w.<>?]+\s*)?=\s*(?:\([\w.<>]+\)\s*)?[^;\n]*?'
                             r'\b(?:findViewById|requireViewById|findView|getView)(?:<[^>]*>)?\(\s*(?:[\w.]*\.)?R\.id\.(\w+)', t):
            ids.add(m.group(1))
    for m in re.finditer(r'@Bind(?:View)?\(\s*(?:[\w.]*\.)?R\.id\.(\w+)\s*\)\s*(?:(?:public|private|protected|lateinit|internal)\s+)*'
                         r'(?:var\s+(\w+)|' + TYPE_RE + r'\s+(\w+))', t):
        if (m.group(2) or m.group(3)) in names:
            ids.add(m.group(1))
    return ids


def click_targets(fi):
    """(ids, names): the ids whose views the file clicks (onClick switches, listeners set on views found
    by id, ids handed to a click call) and the names of the variables or binding fields it clicks."""
    t = fi.text
    ids = set(re.findall(r'\bcase\s+(?:[\w.]*\.)?R\.id\.(\w+)\s*:', t))
    ids.update(re.findall(r'R\.id\.(\w+)(?=\s*(?:,\s*(?:[\w.]*\.)?R\.id\.\w+\s*)*->)', t))
    ids.update(re.findall(r'(?:getId\(\)|\.id)\s*==\s*(?:[\w.]*\.)?R\.id\.(\w+)', t))
    ids.update(re.findall(r'R\.id\.(\w+)\s*==\s*\w+\s*[?!]*\.\s*(?:getId\(\)|id\b)', t))
    for m in re.finditer(r'R\.id\.(\w+)', t):
        ec = enclosing_call(t, m.start())
        if not ec:
            continue
        if 'click' in ec[0].lower():
            ids.add(m.group(1))
            continue
        cp = match_fwd(t, ec[1])
        if cp > 0 and re.match(r'\s*[?!]*\.\s*' + CLICK_SET_RE + r'\b', t[cp + 1:cp + 80]):
            ids.add(m.group(1))
    names = set(re.findall(r'\b(\w+)\s*[?!]*\.\s*' + CLICK_SET_RE + r'\s*[({]', t))
    return ids | bound_ids(t, names), names


def picture_targets(fi):
    """(ids, names): the ids and the variable names of the views that the file sets a picture on
    (setImage...(), Glide's into(v), a view handed to a loading helper such as GlideUtil.loadImage(.., v))."""
    t = fi.text
    ids = set()
    names = set(re.findall(r'\b(\w+)\s*[?!]*\.\s*setImage\w*\s*\(', t))
    for m in re.finditer(r'R\.id\.(\w+)', t):
        ec = enclosing_call(t, m.start())
        if not ec:
            continue
        if re.search(r'(?i)image|avatar|portrait|photo|load|display', ec[0]):
            ids.add(m.group(1))
            continue
        cp = match_fwd(t, ec[1])
        if cp > 0 and re.match(r'\s*[?!]*\.\s*setImage\w*\s*\(', t[cp + 1:cp + 80]):
            ids.add(m.group(1))
    for m in re.finditer(r'\b(?:\w*(?:[Ll]oad|[Dd]isplay)\w*|into)\s*(?:<[^<>()]*>)?\(', t):
        cp = match_fwd(t, m.end() - 1)
        for arg in split_args(t[m.end():cp]) if cp > 0 else []:
            a = re.fullmatch(r'(?:[\w.]*\.)?(\w+)\s*(?:!!)?(?:\.\s*get\w*\(\s*\))?', arg)
            if a:
                names.add(a.group(1))
    # a view handed to a method of the file that sets a picture on its parameter: bind(.., holder.thumb, ..)
    for m in re.finditer(r'\b(\w+)\s*\(([^()]*)\)\s*(?::\s*\w+\s*)?(?:throws\s+[\w.,\s]+)?\{', t):
        ps = [re.sub(r'\s*:.*', '', x).split()[-1] if x.split() else '' for x in split_args(m.group(2))]
        for k in [k for k, x in enumerate(ps) if x in names]:
            for c in re.finditer(r'(?<![\w.])' + re.escape(m.group(1)) + r'\s*\(', t):
                cp = match_fwd(t, c.end() - 1)
                args = split_args(t[c.end():cp]) if cp > 0 and c.start() != m.start() else []
                a = re.fullmatch(r'(?:[\w.]*\.)?(\w+)', args[k]) if len(args) > k else None
                if a:
                    names.add(a.group(1))
    for v in list(names):   # ImageView imageView = holder.avatarView; thumb = left ? holder.a : holder.b;
        for rhs in re.findall(r'\b' + re.escape(v) + r'\s*=\s*([\w.\s?:]+?)\s*[;\n]', t):
            names.update(re.findall(r'(?:[\w.]*\.)?(\w+)\s*(?=$|:)', rhs))
    return ids | bound_ids(t, names), names


def toggle_targets(fi):
    """(ids, names): the views whose visibility the file both sets off (GONE, INVISIBLE) and on (VISIBLE)."""
    t = fi.text
    off, on = set(), set()
    for m in re.finditer(r'(?:\b(\w+)|R\.id\.(\w+)\s*\))\s*[?!]*\.\s*(?:setVisibility\s*\(([^;\n]*)|visibility\s*=(?!=)\s*([^;\n]*)|(isVisible|isGone|isInvisible)\s*=\s*([^;\n]*))', t):
        key = m.group(1) or 'R.id.' + m.group(2)
        arg = m.group(3) or m.group(4) or ''
        if m.group(5):   # isVisible = x: on when true, off when false, either when a condition
            value = m.group(6).strip()
            shown = value != 'false' if m.group(5) == 'isVisible' else value != 'true'
            hidden = value != 'true' if m.group(5) == 'isVisible' else value != 'false'
            arg = ('VISIBLE ' if shown else '') + ('GONE' if hidden else '')
        if re.search(r'\b(?:GONE|INVISIBLE)\b', arg):
            off.add(key)
        if re.search(r'\bVISIBLE\b', arg):
            on.add(key)
    both = off & on
    names = {k for k in both if not k.startswith('R.id.')}
    return {k[5:] for k in both if k.startswith('R.id.')} | bound_ids(t, names), names


# an Activity's content view: setContentView(R.layout.x), or the layout that its getLayoutId() returns
CONTENT_RE = r'\b(?:setContentView\(|\bget\w*Layout\w*\(\s*\)\s*(?::\s*Int\s*)?(?:\{\s*return|=)\s*)\s*R\.layout\.(\w+)'

# views handed to methods whose view is the class's own (a fragment's view, a row, a pager page)
OWN_VIEW_METHODS = {'onViewCreated', 'onCreateView', 'getView', 'instantiateItem', 'onBindViewHolder',
                    'onCreateViewHolder', 'convert', 'onFinishInflate', 'initView', 'initViews'}


def recv_param(t, npos, sp):
    """The receiver of the lookup before npos when it is a View parameter of the method around it
    (not of a constructor, of a method whose view is the class's own, or of one that the class calls)."""
    recv = re.search(r'(\w+)\s*[?!]*\.\s*$', t[max(0, npos - 60):npos])
    if not recv or not sp:
        return None
    v = recv.group(1)
    heads = list(re.finditer(r'\b(\w+)\s*\(([^()]*)\)\s*(?:throws\s+[\w.,\s]+)?\{', t[sp[0]:npos]))
    for h in reversed(heads):
        if h.group(1) in ('if', 'for', 'while', 'switch', 'catch', 'synchronized') or \
                match_fwd(t, sp[0] + h.end() - 1, '{', '}') < npos:
            continue
        if h.group(1) in OWN_VIEW_METHODS or h.group(1) == sp[2] or \
                len(re.findall(r'(?<![\w.])' + re.escape(h.group(1)) + r'\s*\(', t)) > 1:
            return None   # the class hands its own views to it
        return v if re.search(r'\b(?:View|ViewGroup)\s+' + re.escape(v) + r'\b|\b' + re.escape(v) + r'\s*:\s*View\b',
                              h.group(2)) else None
    return None


def holder_rows(t, holder, all_lays, depth=0):
    """The rows that a file builds a view holder with (new H(view)): [(layout, None)] for a view inflated
    from a layout of the file, [(layout, p)] for a view that the file finds by its id p in such a row."""
    got = []
    for m in re.finditer(r'\bnew\s+' + re.escape(holder) + r'\s*\(', t):
        cp = match_fwd(t, m.end() - 1)
        args = split_args(t[m.end():cp]) if cp > 0 else []
        if not args:
            continue
        a = args[0].strip()
        if re.fullmatch(r'\w+', a):
            asg = list(re.finditer(r'\b' + a + r'\s*=\s*([^;]*)', t[:m.start()]))
            a = asg[-1].group(1) if asg else a
        lay = re.search(r'\binflate\(\s*[\w.]*R\.layout\.(\w+)', a)
        getter = re.search(r'\binflate\(\s*(\w+)\(\s*\)', a)   # inflate(getSendLayoutId(), ..): the layout it returns
        if not lay and getter:
            lay = re.search(r'\b' + getter.group(1) + r'\s*\(\s*\)\s*(?::\s*Int\s*)?\{\s*return\s+[\w.]*R\.layout\.(\w+)', t)
        fid = re.search(r'\bfindViewById\(\s*R\.id\.(\w+)', a)
        if lay and lay.group(1) in all_lays:
            got.append((lay.group(1), None))
        elif fid and depth < 3:
            outer = [c for c in re.findall(r'\bclass\s+(\w+Holder\w*)', t) if c != holder and
                     re.search(r'\bclass\s+' + c + r'\b[^}]*?R\.id\.' + fid.group(1) + r'\b', t, re.S)]
            for c in outer[:1]:
                got += [(l, fid.group(1)) for l, p in holder_rows(t, c, all_lays, depth + 1) if p is None]
    # and the rows of the holders that extend it (their constructors hand the row to its constructor)
    for sub in re.findall(r'\bclass\s+(\w+)\s+extends\s+(?:[\w.]*\.)?' + re.escape(holder) + r'\b', t) if depth < 3 else []:
        got += [g for g in holder_rows(t, sub, all_lays, depth + 1) if g not in got]
    return got


def is_button_name(i):
    return any(w in ('btn', 'button', 'bt') for w in (x.lower() for x in words(i)))


def placeholder_colour(i):
    """One solid colour a picture: mid tones, told apart by the name."""
    h = hname('picture_' + i)
    return '#FF%02X%02X%02X' % tuple(0x50 + ((h >> s) & 0xFF) % 0x80 for s in (0, 8, 16))


def estimated_dp(xml):
    """A rough height of generated views: their minimum or fixed heights, a line of text 24dp."""
    total = 0
    for m in re.finditer(r'<(?!/)[^>]*?>', xml):
        v = m.group(0)
        h = re.search(r'android:minHeight="(\d+)dp"', v) or re.search(r'android:layout_height="(\d+)dp"', v)
        if h:
            total += int(h.group(1))
        elif 'android:text=' in v:
            total += 24
    return total


# ---------------------------------------------------------------- main

def is_screen(fi, spans, r, ec):
    """A layout that is an Activity's content or a Fragment's view."""
    if ec and ec[0] == 'setContentView':
        return True
    cls = innermost(spans, r.pos)
    return bool(cls) and any(c.endswith(('Activity', 'Fragment')) for c in base_chain(fi.pkg + '.' + cls[2]))


def is_list_item(fi, spans, r, ec):
    """A layout inflated as a row of a list: by an adapter or a view holder, or as addItemType's or
    inflate(layout, parent, false)'s layout."""
    if ec and (ec[0] in ('addItemType', 'addItemProvider') or ec[0].endswith('Adapter')):
        return True   # also a row layout handed to an adapter: BaseQuickAdapter<T, H>(R.layout.row)
    cls0 = innermost(spans, r.pos)
    if cls0 and any(c.endswith(('Activity', 'Fragment')) for c in base_chain(fi.pkg + '.' + cls0[2])):
        return False
    if ec and ec[0] == 'inflate':
        cp = match_fwd(fi.text, ec[1])
        args = split_args(fi.text[ec[1] + 1:cp]) if cp > 0 else []
        if len(args) > ec[2] + 2 and args[ec[2] + 1] in ('parent', 'viewGroup', 'p0', 'p1') and args[ec[2] + 2] == 'false':
            return True
    cls = innermost(spans, r.pos)
    if cls is None:
        return False
    if any(c.endswith(('Activity', 'Fragment')) for c in base_chain(fi.pkg + '.' + cls[2])):
        return False
    if re.search(r'(Adapter|ViewHolder|Holder)$', cls[2]):
        return True
    fqn = fi.pkg + '.' + cls[2]
    return any(re.search(r'(Adapter|ViewHolder)$', c) for c in base_chain(fqn)[1:])


def main():
    global ALIAS_NON_ASCII
    args = sys.argv[1:]
    if '--alias-non-ascii' in args:
        ALIAS_NON_ASCII = True
        args.remove('--alias-non-ascii')
    if len(args) != 1:
        print(__doc__)
        sys.exit(2)
    with open(args[0]) as fh:
        files = []
        for l in fh:
            l = l.strip()
            if not l:
                continue
            p = l if os.path.isabs(l) else os.path.join(ROOT, l)
            if os.path.exists(p) and (p.endswith('.java') or p.endswith('.kt')):
                files.append(os.path.normpath(p))
    ours = project_pkgs()
    own = read_own()
    # drop own files first: they are rewritten from scratch
    for rel in own:
        p = os.path.join(ROOT, rel)
        if os.path.isfile(p):
            os.remove(p)
    for d in glob.glob(os.path.join(RES, '*')):
        if os.path.isdir(d) and not os.listdir(d) and os.path.basename(d) not in ('drawable', 'layout', 'values'):
            os.rmdir(d)
    existing = existing_resources([])
    aar = aar_symbols()

    def provided(rtype, name):
        return name in existing[rtype] or name in aar.get(rtype, ())

    refs = scan(files, ours)
    clicked_ids, clicked_names = set(), set()
    rule_ids = set()
    for path in files:
        rule_ids.update(re.findall(r'addRule\(\s*(?:RelativeLayout\.)?\w+\s*,\s*(?:[\w.]*\.)?R\.id\.(\w+)', get_info(path).text))
    file_clicked = {}                   # a binding class's simple name -> the names that its users click
    file_ids = {}                       # a file -> the ids it clicks, the ids of the pictures it sets
    file_set = {}                       # a binding class's simple name -> the pictures that its users set
    file_toggled = {}                   # a file -> the views that it shows and hides; a binding -> its users' such names
    for path in files:
        ci, cn = click_targets(get_info(path))
        clicked_ids |= ci
        clicked_names |= cn
        si, sn = picture_targets(get_info(path))
        file_ids[path] = (ci, si)
        if os.sep + 'databinding' + os.sep not in path:
            for b in set(re.findall(r'\b(\w+Binding)\b', get_info(path).text)):
                file_clicked.setdefault(b, set()).update(cn)
                file_set.setdefault(b, set()).update(sn)
    for path in files:
        ti, tn = toggle_targets(get_info(path))
        file_toggled[path] = ti
        if os.sep + 'databinding' + os.sep not in path:
            for b in set(re.findall(r'\b(\w+Binding)\b', get_info(path).text)):
                file_toggled.setdefault(b, set()).update(tn)
    needed = defaultdict(OrderedDict)   # type -> name -> [refs]
    for r in refs:
        if r.lib and provided(r.type, r.name):
            continue
        needed[r.type].setdefault(r.name, []).append(r)

    created = []
    values = defaultdict(list)          # gen file -> lines
    counts = defaultdict(int)
    aliases = []

    def add_file(rel):
        created.append(rel)

    def file_name(rtype, name):
        """Lower-case file name for a file-based resource; aliases other names."""
        if re.search(r'[^\x00-\x7f]', name):
            if not ALIAS_NON_ASCII:
                log_skip(rtype, name, 'non-ASCII name')
                return None
            base = 'gen_%s_%s' % (rtype, hashlib.md5(name.encode('utf-8')).hexdigest()[:10])
        elif re.fullmatch(r'[a-z0-9_]+', name):
            return name
        else:
            base = snake(name)
        if base in existing[rtype] and base not in taken[rtype] and base not in needed[rtype]:
            # a hand-written file under the aliased name: alias to it, generate nothing
            taken[rtype].add(base)
            aliases.append('    <item type="%s" name="%s">@%s/%s</item>' % (rtype, name, rtype, base))
            return None
        cand = base
        k = 0
        while cand in needed[rtype] or provided(rtype, cand) or cand in taken[rtype]:
            k += 1
            cand = '%s_%d' % (base, k)
        taken[rtype].add(cand)
        aliases.append('    <item type="%s" name="%s">@%s/%s</item>' % (rtype, name, rtype, cand))
        return cand

    taken = defaultdict(set)

    # ------------------------------------------------ strings (format args)
    fmt = defaultdict(int)
    for name, rs in needed['string'].items():
        for r in rs:
            fmt[name] = max(fmt[name], format_arg_count(r.fi, r.pos, len(name)))
    gen_strings = OrderedDict()
    # the strings that hand-written layouts show
    own_abs = {os.path.join(ROOT, o) for o in own}
    for f in sorted(glob.glob(os.path.join(RES, 'layout*', '*.xml'))):
        if f not in own_abs:
            for n in re.findall(r'@string/(\w+)', open(f, encoding='utf-8').read()):
                if not provided('string', n) and n not in needed['string']:
                    gen_strings[n] = string_text(n)
    for name in needed['string']:
        if provided('string', name):
            continue
        txt = string_text(name)
        if fmt[name]:
            txt += ' ' + ' '.join('%%%d$s' % (i + 1) for i in range(fmt[name]))
        gen_strings[name] = txt

    # ------------------------------------------------ layouts
    binding_index = defaultdict(list)
    for dp, dn, fn in os.walk(SRC):
        if os.path.basename(dp) == 'databinding' or '/databinding' in dp:
            for f in fn:
                if f.endswith(('Binding.java', 'Binding.kt', 'BindingImpl.java')):
                    binding_index[f.rsplit('.', 1)[0]].append(os.path.join(dp, f))

    def camel(l):
        return ''.join(w[:1].upper() + w[1:] for w in l.split('_') if w)

    def binding_layout(path):
        fi = get_info(path)
        m = re.search(r'R\.layout\.(\w+)', fi.text)
        if m:
            return m.group(1)
        return snake(os.path.basename(path).rsplit('.', 1)[0][:-len('Binding')])

    binding_by_layout = defaultdict(list)   # a binding named otherwise than its layout (an obfuscated layout name)
    for cls, ps in binding_index.items():
        for bp in ps:
            if cls.endswith('Binding'):
                binding_by_layout[binding_layout(bp)].append(bp)

    def parse_binding(path):
        fi = get_info(path)
        t = fi.text
        root = None
        m = re.search(r'(' + TYPE_RE + r')\s+getRoot\s*\(', t) or re.search(r'fun\s+getRoot\s*\(\s*\)\s*:\s*(' + TYPE_RE + r')', t)
        if m:
            root = fi.resolve(m.group(1))
        views = OrderedDict()
        includes = []
        var_id = {}
        for m in re.finditer(r'\bid\s*=\s*R\.id\.(\w+)\s*;', t):
            seg = t[m.end():m.end() + 600]
            nx = re.search(r'\bid\s*=\s*R\.id\.', seg)
            if nx:
                seg = seg[:nx.start()]
            d = re.search(r'(' + TYPE_RE + r')\s+(\w+)\s*=\s*(?:\((' + TYPE_RE + r')\)\s*)?[\w.]*?(?:find\w*)\s*\(', seg)
            if d:
                typ = d.group(3) or d.group(1)
                var_id[d.group(2)] = m.group(1)
                views[m.group(1)] = fi.resolve(typ)
        for m in re.finditer(r'(\w+Binding)\s+\w+\s*=\s*\1\.bind\(\s*(\w+)\s*\)', t):
            cls, var = m.group(1), m.group(2)
            bp = None
            imp = fi.imports.get(cls)
            if imp:
                p = os.path.join(SRC, *imp.split('.'))
                for ext in ('.java', '.kt'):
                    if os.path.exists(p + ext):
                        bp = p + ext
            if bp is None and binding_index.get(cls):
                bp = binding_index[cls][0]
            lay = binding_layout(bp) if bp else snake(cls[:-len('Binding')])
            iid = var_id.get(var)
            if iid:
                views.pop(iid, None)
            includes.append((iid, lay, bp))
        # direct lookups
        for m in re.finditer(r'R\.id\.(\w+)', t):
            if m.group(1) in views or any(i[0] == m.group(1) for i in includes):
                continue
            ec = enclosing_call(t, m.start())
            if ec and ec[0] in LOOKUP_FIRST | LOOKUP_ANY:
                views[m.group(1)] = fi.resolve(infer_type(t, ec[4], ec[1], ec[3], fi.kotlin))
        return root, views, includes

    layout_refs = needed['layout']
    # code-derived ids per layout
    code_views = defaultdict(OrderedDict)   # layout -> id -> type
    lookup_files = defaultdict(set)         # layout -> the files that look up its views
    code_root = {}
    self_inflate = set()
    all_id_types = defaultdict(set)
    by_file = defaultdict(list)
    for r in refs:
        by_file[r.fi.path].append(r)
    orphan_lookups = defaultdict(OrderedDict)   # file without layouts -> ids it looks up (in a subclass's layout)
    nest_reqs = []   # (layout, parent id, class name, inflating file): X(..., findViewById(R.id.P), ...) looks up in P
    list_items = set()   # layouts inflated as rows of a list: their root wraps its content
    screen_layouts = set()   # layouts that fill an Activity or a Fragment: their list takes the rest of the height
    lp_roots = {}        # id -> the layout class whose LayoutParams the code casts the view's params to
    var_nests = defaultdict(lambda: defaultdict(OrderedDict))   # layout -> parent id -> id -> type
    file_lays = {}
    for path, rs in by_file.items():
        fi = get_info(path)
        t = fi.text
        lays = []
        for r in rs:
            if r.type != 'layout':
                continue
            ec = enclosing_call(t, r.pos)
            if ec and ec[0] in NO_ID_LAYOUT_CALLS:
                continue   # handed to a library (a footer, a share item...): the code looks up nothing in it
            lays.append(r)
        spans = class_spans(fi)
        own_lays = defaultdict(set)
        for r in lays:
            own_lays[innermost(spans, r.pos)].add(r.name)
            ec = enclosing_call(t, r.pos)
            binder = os.sep + 'databinding' + os.sep in path   # a ViewBinding class: its users tell what it is
            if not binder and is_list_item(fi, spans, r, ec):
                list_items.add(r.name)
            if not binder and is_screen(fi, spans, r, ec):
                screen_layouts.add(r.name)
            if not ec:
                continue
            name, op, idx, gen, npos = ec
            if name in ('inflate', 'setContentView', 'setLayout', 'setLoadMoreFooterView'):
                cp = match_fwd(t, op)
                args = split_args(t[op + 1:cp]) if cp > 0 else []
                if name == 'inflate':
                    rest = args[idx + 1:]
                    if rest and rest[0] == 'this' and (len(rest) == 1 or rest[1] == 'true'):
                        self_inflate.add(r.name)
                typ = infer_type(t, npos, op, gen, fi.kotlin)
                if typ and simple(typ) not in ('View', 'ViewGroup', 'ViewParent'):
                    rt = fi.resolve(typ)
                    if rt and type_kind(rt) in ('container', 'single') or rt in ANDROID_SIMPLE:
                        code_root.setdefault(r.name, rt)
        all_lays = [r.name for r in lays]
        file_lays[path] = all_lays
        # the layouts of the ViewBinding classes that this file inflates: an Activity's or a Fragment's
        # screen, an adapter's or a holder's row
        for m in re.finditer(r'\b(\w+Binding)\.inflate\(', t):
            if not binding_index.get(m.group(1)):
                continue
            bl = binding_layout(binding_index[m.group(1)][0])
            cls = innermost(spans, m.start())
            chain = base_chain(fi.pkg + '.' + cls[2]) if cls else []
            if any(c.endswith(('Activity', 'Fragment')) for c in chain):
                screen_layouts.add(bl)
            elif any(re.search(r'(Adapter|ViewHolder|Holder)$', c) for c in chain) or \
                    re.match(r'[^;\n]*?,\s*(?:parent|viewGroup|p0|p1)\s*,\s*false\s*\)', t[m.end():m.end() + 120]):
                list_items.add(bl)
        for r in rs:
            if r.type != 'id':
                continue
            ec = enclosing_call(t, r.pos)
            if not ec:
                continue
            name, op, idx, gen, npos = ec
            if not ((name in LOOKUP_FIRST and idx == 0) or name in LOOKUP_ANY):
                continue
            if name in ('Bind', 'BindView'):
                cp = match_fwd(t, op)
                m = re.match(r'\s*(?:(?:public|private|protected|static|final|lateinit|internal)\s+|var\s+\w+\s*:\s*)*(' + TYPE_RE + r')', t[cp + 1:cp + 200])
                typ = m.group(1) if m else None
            else:
                typ = infer_type(t, npos, op, gen, fi.kotlin)
                if (typ is None or simple(typ) == 'View') and name in HELPER_TYPES:
                    typ = HELPER_TYPES[name]
            cp_ = match_fwd(t, op)
            if cp_ > 0 and re.match(r'\s*[?!]*\.\s*findViewById\b', t[cp_ + 1:cp_ + 40]):
                typ = None   # findViewById(R.id.p).findViewById(..): p holds the view that the assignment takes
            rt = fi.resolve(typ) if typ else None
            if rt is None and name != 'setOnClickListener' and typ is None and not (cp_ > 0 and re.match(r'\s*[?!]*\.', t[cp_ + 1:cp_ + 5])):
                rt = inherited_field_type(fi, t, npos)
            if rt:
                all_id_types[r.name].add(rt)
            sp = innermost(spans, r.pos)
            # the layouts of the class that looks up, else of the nearest class around it (not of the
            # classes nested in it or beside it: a row's layout is its adapter's, not the manager's)
            around = sorted((s for s in spans if s[0] <= r.pos <= s[1]), key=lambda s: -s[0]) + [None]
            targets = set(own_lays.get(sp) or ())
            hnest = []
            # a view holder beside its adapter: the rows that the file builds it with, else all its rows
            hl = holder_rows(t, sp[2], all_lays) if not targets and len(around) > 2 and \
                re.search(r'\bclass\s+' + re.escape(sp[2]) + r'\b[^{]*Holder\b|Holder$', t + ' ' + sp[2]) else []
            if hl:
                targets = set(l for l, p in hl if p is None)
                hnest = [(l, p) for l, p in hl if p is not None]
            elif not targets and len(around) > 2 and re.search(r'\bclass\s+' + re.escape(sp[2]) + r'\b[^{]*Holder\b', t):
                targets = set(all_lays)
            elif not targets:
                targets = set(next((own_lays[s] for s in around if own_lays.get(s)), ()))
            # a lookup on a View handed to a method (bind(View view)) is not in the layouts that the
            # class inflates into views of other names
            par = recv_param(t, npos, sp)
            if par and targets and all(re.search(r'\b(?!' + re.escape(par) + r'\b)\w+\s*=\s*(?:\([\w.]+\)\s*)?[^;\n]*?\binflate\(\s*R\.layout\.'
                                                 + re.escape(l) + r'\b', t) for l in targets):
                targets = set()
            # the layout that the lookup's receiver was inflated from, or the Activity's content view
            recv0 = re.search(r'(\w+)\s*[?!]*\.\s*$', t[max(0, npos - 60):npos])
            if recv0 and recv0.group(1) not in ('this', 'super') and not hl:
                inf = re.findall(r'\b' + re.escape(recv0.group(1)) + r'\s*(?::\s*[\w.<>?]+\s*)?=\s*[^;\n]*?\binflate\(\s*R\.layout\.(\w+)', t)
                if len(set(inf)) == 1 and inf[0] in all_lays:
                    targets = {inf[0]}
            elif sp and name in ('findViewById', 'Bind', 'BindView'):
                content = set(re.findall(CONTENT_RE, t[sp[0]:sp[1]]))
                if content and content <= set(all_lays):
                    targets = content
            for l, p in hnest:
                var_nests[l][p].setdefault(r.name, rt)
            for l in set(targets) | {l for l, p in hnest}:
                lookup_files[l].add(path)
            if not targets and not hnest:
                orphan_lookups[path].setdefault(r.name, rt)
            var = re.search(r'(\w+)\s*=\s*(?:\([\w.<>]+\)\s*)?(?:[\w.]+\.)?$', t[max(0, npos - 120):npos])
            if var:
                lp = re.search(r'\(\s*(RelativeLayout|LinearLayout|FrameLayout|ConstraintLayout)\.LayoutParams\s*\)\s*(?:this\.)?'
                               + re.escape(var.group(1)) + r'\.getLayoutParams\(\)|\b' + re.escape(var.group(1))
                               + r'\??\.layoutParams\s+as\??\s+(RelativeLayout|LinearLayout|FrameLayout|ConstraintLayout)\.LayoutParams', t)
                if not lp and '$$' in path:   # a generated binder (X$$ViewBind) looks up for its class X
                    owner = re.sub(r'\$\$\w+(?=\.\w+$)', '', path)
                    if os.path.exists(owner):
                        lp = re.search(r'\(\s*(RelativeLayout|LinearLayout|FrameLayout|ConstraintLayout)\.LayoutParams\s*\)\s*(?:this\.)?'
                                       + re.escape(var.group(1)) + r'\.getLayoutParams\(\)()', get_info(owner).text)
                if lp:
                    lp_roots.setdefault(r.name, set()).add(lp.group(1) or lp.group(2))
            outer = enclosing_call(t, npos) if name in ('findViewById', 'requireViewById') else None
            if outer and outer[0][:1].isupper():
                for l in targets:
                    nest_reqs.append((l, r.name, outer[0], path))
            # looked up in a view that this file found by its id: x = findViewById(R.id.p); x.findViewById(R.id.i)
            recv = re.search(r'(\w+)\s*[?!]*\.\s*$', t[max(0, npos - 60):npos])
            holder = recv and re.search(r'\b' + re.escape(recv.group(1)) + r'\s*(?::\s*[\w.<>?]+\s*)?=\s*(?:\([\w.<>]+\)\s*)?'
                                        r'(?:[\w.]+(?:\(\))?\.)*findViewById(?:<[^>]*>)?\(\s*R\.id\.(\w+)\s*\)', t)
            if name == 'findViewById' and holder and holder.group(1) != r.name and targets:
                for l in targets:
                    var_nests[l][holder.group(1)].setdefault(r.name, rt)
                continue
            # looked up in a view found by its id in the same expression: findViewById(R.id.p).findViewById(R.id.i)
            chained = re.search(r'\bfindViewById(?:<[^>]*>)?\(\s*R\.id\.(\w+)\s*\)\s*[?!]*\.\s*$', t[max(0, npos - 100):npos])
            if name == 'findViewById' and chained and chained.group(1) != r.name and targets:
                for l in targets:
                    var_nests[l][chained.group(1)].setdefault(r.name, rt)
                continue
            for l in targets:
                cur = code_views[l].get(r.name)
                if cur is None or simple(cur) == 'View' or rt and is_sub(rt, cur):
                    code_views[l][r.name] = rt
                elif r.name not in code_views[l]:
                    code_views[l][r.name] = rt

    def super_path(path):
        fi = get_info(path)
        m = re.search(r'\bclass\s+\w+\b(?:\s*<(?:[^<>]|<(?:[^<>]|<[^<>]*>)*>)*>)?[^{;<]*?\bextends\s+(' + TYPE_RE + r')', fi.text) or \
            re.search(r'\bclass\s+\w+[^{]*?\)?\s*:\s*(' + TYPE_RE + r')(?:\s*<(?:[^<>]|<(?:[^<>]|<[^<>]*>)*>)*>)?\s*\(', fi.text)
        fqn = fi.resolve(m.group(1).split('<')[0]) if m else None
        if not fqn or '.' not in fqn:
            return None
        base = os.path.join(SRC, *fqn.split('$')[0].split('.'))
        return next((base + e for e in ('.java', '.kt') if os.path.exists(base + e)), None)

    def class_path(fi, name):
        fqn = fi.resolve(name)
        if not fqn or '.' not in fqn:
            return None
        base = os.path.join(SRC, *fqn.split('$')[0].split('.'))
        return next((base + e for e in ('.java', '.kt') if os.path.exists(base + e)), None)

    # ids that a base class looks up in the view that its subclass inflates, and ids that a view
    # group class (one without layouts, built with `new X(...)` by the inflating file) looks up in it
    def lookups_of(start):
        found, sp_, depth = OrderedDict(), start, 0
        while sp_ and depth < 8:
            for i, rt in orphan_lookups.get(sp_, {}).items():
                found.setdefault(i, rt)
            sp_, depth = super_path(sp_), depth + 1
        return found

    # ids that a class without layouts looks up in the view handed to its constructor,
    # X(context, findViewById(R.id.P)): they go inside P
    nested = defaultdict(lambda: defaultdict(OrderedDict))   # layout -> parent id -> id -> type
    nested_helpers = defaultdict(set)
    for l, parents in var_nests.items():
        for parent, ids in parents.items():
            for i, rt in ids.items():
                nested[l][parent].setdefault(i, rt)
    for l, parent, cname, path in nest_reqs:
        hp = class_path(get_info(path), cname)
        if not hp or hp == path:
            continue
        for i, rt in lookups_of(hp).items():
            if i != parent:
                nested[l][parent].setdefault(i, rt)
        nested_helpers[path].add(hp)

    for path, lays in list(file_lays.items()):
        fi = get_info(path)
        # an Activity's base classes look up in its content view (a layout or a ViewBinding's layout)
        content = re.findall(CONTENT_RE, fi.text)
        if not content and re.search(r'\bsetContentView\(\s*\w+\s*[?!]*\.\s*(?:root|getRoot\(\))', fi.text):
            content = [binding_layout(binding_index[c][0]) for c in re.findall(r'\b(\w+Binding)\.inflate\(', fi.text)
                       if binding_index.get(c)][:1]
        lays = content or lays
        if not lays:
            continue
        # a helper's lookups go to the layouts inflated into the views handed to it, else to the class's
        # own view (not to a dialog or a mask that it inflates on its own: x = inflate(R.layout.l, null))
        alone = set() if content else {l for l in lays if re.search(
            r'\w+\s*=\s*[^;]*?\binflate\(\s*[\w.]*R\.layout\.' + re.escape(l) + r'\s*,\s*null\s*\)', fi.text)}
        base = [l for l in lays if l not in alone]

        def handed(n):
            got = []
            for m in re.finditer(r'\bnew\s+' + re.escape(n) + r'\s*\(', fi.text):
                cp = match_fwd(fi.text, m.end() - 1)
                for arg in (split_args(fi.text[m.end():cp]) if cp > 0 else []):
                    if re.fullmatch(r'\s*\w+\s*', arg):
                        got += [l for l in re.findall(r'\b' + arg.strip() + r'\s*=\s*[^;]*?\binflate\(\s*[\w.]*R\.layout\.(\w+)',
                                                      fi.text) if l in lays and l not in got]
            return got or base
        helpers = [(class_path(fi, n), handed(n)) for n in sorted(set(re.findall(r'\bnew\s+([A-Z]\w*)\s*\(', fi.text)))]
        helpers = [(h, hl) for h, hl in helpers if h and h != path and h not in nested_helpers[path]]
        # and the views without layouts that those helpers create (a manager's view class, bound to the
        # view that the manager is handed)
        for h, hl in list(helpers):
            if file_lays.get(h):
                continue
            hfi = get_info(h)
            helpers += [(y, hl) for y in (class_path(hfi, n) for n in sorted(set(re.findall(r'\bnew\s+([A-Z]\w*View)\s*\(', hfi.text))))
                        if y and y != path and not file_lays.get(y)]
        for start, hl in [(path if content else super_path(path), base)] + helpers:
            sp_, depth = start, 0
            while sp_ and depth < 8:
                for i, rt in orphan_lookups.get(sp_, {}).items():
                    for l in hl:
                        if code_views[l].get(i) is None:
                            code_views[l][i] = rt
                sp_, depth = super_path(sp_), depth + 1

    layout_ids = set()
    gen_layouts = OrderedDict()
    layout_queue = [l for l in layout_refs if not provided('layout', l)]
    seen = set(layout_queue)

    binder_tags = set()
    for dp, dn, fn in os.walk(SRC):
        for f in fn:
            if f == 'DataBinderMapperImpl.java':
                binder_tags.update(re.findall(r'"layout/([a-z0-9_]+)_0"', open(os.path.join(dp, f), encoding='utf-8').read()))

    def root_attrs(tag):
        return ''

    def parse_binding_impl(path):
        """A data-binding *BindingImpl: the root is bindings[0], the views are sViewsWithIds' ids."""
        fi = get_info(path)
        t = fi.text
        casts = {m.group(2): fi.resolve(m.group(1)) for m in
                 re.finditer(r'\((' + TYPE_RE + r')\)\s*bindings\[(\d+)\]', t)}
        views = OrderedDict((m.group(1), casts.get(m.group(2))) for m in
                            re.finditer(r'sViewsWithIds\.put\(\s*R\.id\.(\w+)\s*,\s*(\d+)\s*\)', t))
        return casts.get('0'), views, []

    def wrap_for(i, parent_tag, xml):
        """A view whose LayoutParams the code casts to another layout's than its parent's sits in one of those."""
        wants = lp_roots.get(i)
        if not wants or simple(parent_tag) in wants or (parent_tag == 'RadioGroup' and 'LinearLayout' in wants):
            return xml
        want = sorted(wants)[0]
        if want == 'ConstraintLayout':
            want = 'androidx.constraintlayout.widget.ConstraintLayout'
        if simple(parent_tag) == simple(want) or (want == 'LinearLayout' and parent_tag == 'RadioGroup'):
            return xml
        return '<%s android:layout_width="match_parent" android:layout_height="wrap_content">\n        %s\n    </%s>' % (want, xml, want)

    def scrolls(lname, rtag, rcls, children):
        """An Activity's or a Fragment's plain LinearLayout or RelativeLayout whose views (and a list's
        room, 150dp) outgrow the display's 420dp."""
        if lname not in screen_layouts or lname in list_items or rcls or rtag not in ('LinearLayout', 'RelativeLayout'):
            return False
        body = '\n'.join(children)
        if 'ViewPager' in body:   # a pager's pages take the screen's rest; in a scrolled screen they lay out no rows
            return False
        return estimated_dp(body) + (150 if 'android:layout_weight="1"' in body else 0) > 420

    def decorate(i, typ, tag, kind, a, bound, inner):
        """A view that the code clicks (or a button) shows its name in words at a tappable size; a picture
        is one solid placeholder shape. Returns the tag and, for a clicked empty container, a label."""
        clicked = i in clicked_ids or is_button_name(i) or \
            (bound and i in bound[0])
        chain = chain_of(typ) if typ else []
        label = None
        # a list's row, and a screen whose pager takes the rest, keep their heights: the rows below
        # stay on screen, the pager keeps its room
        row = lname_now[0] in list_items or lname_now[1]
        picture = kind == 'view' and any(c.endswith(('ImageView', 'ImageButton')) for c in chain)
        # a row's picture that its own code (the files that look up in the row) clicks or sets a
        # picture on shows too: 48dp where clicked, else 24dp, so that the list keeps its rows on screen
        row_picture = False
        if picture and lname_now[0] in list_items:
            own = [file_ids.get(f, (set(), set())) for f in lookup_files.get(lname_now[0], ())]
            clicked = is_button_name(i) or i in bound[0] or any(i in c for c, _ in own)
            row_picture = clicked or i in bound[1] or any(i in s for _, s in own)
        if row and not (tag == 'View' and not inner and clicked) and not row_picture:
            return tag, None
        if picture:
            size = '48dp' if clicked else '24dp'
            if 'android:layout_width="match_parent"' in a:
                a[a.index('android:layout_width="match_parent"')] = 'android:layout_width="wrap_content"'
            a += ['android:minWidth="%s"' % size, 'android:minHeight="%s"' % size,
                  'android:background="%s"' % placeholder_colour(i)]
            return tag, None
        if not clicked:
            return tag, None
        if tag == 'View' and not inner:
            tag = 'TextView'
            if 'android:layout_height="1dp"' in a:
                a[a.index('android:layout_height="1dp"')] = 'android:layout_height="wrap_content"'
            a.append('android:text="@string/%s"' % i)
            if i not in gen_strings and not provided('string', i):
                gen_strings[i] = string_text(i)
            if row:
                return tag, None
        elif kind == 'container' and not inner and simple(tag) in ('LinearLayout', 'RelativeLayout', 'FrameLayout', 'ConstraintLayout', 'BLLinearLayout',
                                                                       'BLRelativeLayout', 'BLFrameLayout', 'BLConstraintLayout'):
            if i not in gen_strings and not provided('string', i):
                gen_strings[i] = string_text(i)
            label = ('<TextView android:layout_width="wrap_content" android:layout_height="wrap_content" '
                     'android:minHeight="48dp" android:gravity="center_vertical" android:text="@string/%s" />' % i)
            return tag, label
        elif not (kind == 'text' and not is_edit(typ)):
            return tag, None
        a += ['android:minHeight="48dp"', 'android:gravity="center_vertical"']
        return tag, None

    lname_now = [None, False]

    def build_layout(lname):
        lname_now[0] = lname
        bpaths = binding_index.get(camel(lname) + 'Binding', []) or binding_by_layout.get(lname, [])
        root, bviews, includes = None, OrderedDict(), []
        best = None
        bound = False
        for bp in bpaths + binding_index.get(camel(lname) + 'BindingImpl', []):
            res = parse_binding_impl(bp) if bp.endswith('Impl.java') else parse_binding(bp)
            if best is None or len(res[1]) + len(res[2]) > len(best[1]) + len(best[2]):
                best = res
        if best:
            root, bviews, includes = best
        # a binding's view is clicked where a class that uses the binding clicks its field
        bound = (set(), set(), set())   # the binding's views that its users click, the pictures they set, the views they show and hide
        for bp in bpaths:
            bt = get_info(bp).text
            for k, by in enumerate((file_clicked, file_set, file_toggled)):
                users = by.get(os.path.splitext(os.path.basename(bp))[0], set())
                for m in re.finditer(r'\bid\s*=\s*R\.id\.(\w+)\s*;\s*(?:final\s+)?' + TYPE_RE + r'\s+(\w+)\s*=', bt):
                    if m.group(2) in users:
                        bound[k].add(m.group(1))
                for i in bviews:
                    if camel(i)[:1].lower() + camel(i)[1:] in users:
                        bound[k].add(i)
        views = OrderedDict(bviews)
        for i, typ in code_views.get(lname, {}).items():
            if i in views and views[i] and simple(views[i]) != 'View':
                continue
            if any(inc[0] == i for inc in includes):
                continue
            views[i] = typ
        for i in list(views):
            if views[i] is None and all_id_types.get(i) and i not in nested.get(lname, {}):
                ts = [x for x in all_id_types[i] if simple(x) != 'View']
                if len(ts) == 1:
                    views[i] = ts[0]
        lname_now[1] = lname in screen_layouts and any(t and any(c in ('ViewPager', 'ViewPager2') for c in chain_of(t)) for t in views.values())
        # a pull-to-refresh container holds the list that follows it
        lay_nests = OrderedDict((k, OrderedDict(v)) for k, v in nested.get(lname, {}).items())
        ids_in_order = list(views)
        for k, i in enumerate(ids_in_order):
            ti = views.get(i)
            if not ti or i in lay_nests or not any('Refresh' in c or 'PullTo' in c for c in chain_of(ti)):
                continue
            for j in ids_in_order[k + 1:]:
                if views.get(j) and any(c in LIST_VIEWS for c in chain_of(views[j])):
                    lay_nests[i] = OrderedDict([(j, views.pop(j))])
                    break
        # a row's "root" id is the row itself
        root_id = next((i for i in ROOT_IDS if i in views and i not in lay_nests), None)
        if root_id:
            rt_ = views.pop(root_id)
            if root is None and rt_ and type_kind(rt_) in ('container',):
                root = rt_
        if root is None or simple(root) in ('View', 'ViewGroup'):
            root = code_root.get(lname)
        if root is None:
            hints = set().union(*[lp_roots[i] for i in views if i in lp_roots])
            root = hints.pop() if len(hints) == 1 else 'FrameLayout' if lname in self_inflate else 'LinearLayout'
            if root == 'ConstraintLayout':
                root = 'androidx.constraintlayout.widget.ConstraintLayout'
        rtag, rcls = view_tag(root)
        rkind = type_kind(root) if rtag not in ('LinearLayout', 'FrameLayout', 'RelativeLayout') else 'container'
        if rtag == 'View' and (views or includes):
            rtag, rkind = 'FrameLayout', 'container'
        lines = ['<?xml version="1.0" encoding="utf-8"?>']
        root_is_cl = simple(root) in ('ConstraintLayout', 'MotionLayout') or 'ConstraintLayout' in base_chain(root)
        root_is_rl = simple(root) == 'RelativeLayout' or 'RelativeLayout' in base_chain(root)
        root_is_ll = rtag == 'LinearLayout' or 'LinearLayout' in base_chain(root) or rtag == 'RadioGroup'
        ruled = bool(set(views) & rule_ids)   # the code places some of them itself (addRule): no chain of layout_below
        use_app = root_is_cl
        open_attrs = ['xmlns:android="%s"' % ANDROID_NS]
        if use_app:
            open_attrs.append('xmlns:app="%s"' % APP_NS)
        if rcls:
            open_attrs.append('class="%s"' % rcls)
        open_attrs += ['android:layout_width="match_parent"',
                       'android:layout_height="%s"' % ('wrap_content' if lname in list_items else 'match_parent')]
        if root_id:
            layout_ids.add(root_id)
            open_attrs.append('android:id="@+id/%s"' % root_id)
        if lname in binder_tags:   # a data-binding layout: its DataBinderMapperImpl checks the root's tag
            open_attrs.append('android:tag="layout/%s_0"' % lname)
        if root_is_ll:
            open_attrs.append('android:orientation="vertical"')
        children = []
        prev = None
        for i, typ in views.items():
            layout_ids.add(i)
            tag, cls = view_tag(typ)
            kind = type_kind(typ) if typ else 'view'
            a = []
            if cls:
                a.append('class="%s"' % cls)
            a.append('android:id="@+id/%s"' % i)
            helper = simple(typ or '') in ('Group', 'Guideline', 'Barrier', 'Placeholder', 'Layer')
            a.append('android:layout_width="match_parent"')
            fixed = next((FIXED_HEIGHT[c] for c in chain_of(typ) if c in FIXED_HEIGHT), None) if typ else None
            if fixed:
                a.append('android:layout_height="%s"' % fixed)
            refresher = i in lay_nests and typ and any('Refresh' in c or 'PullTo' in c for c in chain_of(typ))
            if fixed:
                pass
            elif (kind in ('nochild',) or refresher) and root_is_ll and lname in screen_layouts and lname not in list_items:
                a.append('android:layout_height="0dp"')
                a.append('android:layout_weight="1"')
            elif refresher and root_is_cl:
                a.append('android:layout_height="0dp"')
                a.append('app:layout_constraintBottom_toBottomOf="parent"')
            elif tag == 'View' and i not in lay_nests:
                a.append('android:layout_height="1dp"')   # a plain View at wrap_content takes all the height offered
            elif kind == 'nochild' and lname not in screen_layouts and lname not in list_items and any(c in ('ViewPager', 'ViewPager2') for c in chain_of(typ)):
                a.append('android:layout_height="360dp"')   # a pager at wrap_content measures 0 px: its pages get room
            else:
                a.append('android:layout_height="wrap_content"')
            if simple(typ or '') == 'Guideline':
                a.append('android:orientation="horizontal"')
            if kind == 'text' and not is_edit(typ):
                a.append('android:text="@string/%s"' % i)
                if i not in gen_strings and not provided('string', i):
                    gen_strings[i] = string_text(i)
            if root_is_cl and not helper:
                a.append('app:layout_constraintTop_toBottomOf="@id/%s"' % prev if prev else 'app:layout_constraintTop_toTopOf="parent"')
                a.append('app:layout_constraintStart_toStartOf="parent"')
            if root_is_rl and prev and not ruled:
                a.append('android:layout_below="@id/%s"' % prev)
            if not helper:
                prev = i
            inner = lay_nests.get(i)
            if lname in list_items and kind == 'text' and not is_edit(typ) and \
                    (i in bound[2] or any(i in file_toggled.get(f, ()) for f in lookup_files.get(lname, ()))):
                a.append('android:visibility="gone"')   # a row's label that its code shows and hides: shown where it applies
            tag, label = decorate(i, typ, tag, kind, a, bound, inner)
            if label:
                children.append(wrap_for(i, rtag, '<%s %s>\n        %s\n    </%s>' % (tag, ' '.join(a), label, tag)))
                continue
            if inner and (typ is None or simple(typ) == 'View' or kind in ('container', 'single')):
                if typ is None or simple(typ) == 'View':
                    tag = 'LinearLayout'
                    a.append('android:orientation="vertical"')
                body = []
                for ci, ct in inner.items():
                    layout_ids.add(ci)
                    ctag, ccls = view_tag(ct)
                    ca = (['class="%s"' % ccls] if ccls else []) + ['android:id="@+id/%s"' % ci,
                          'android:layout_width="match_parent"',
                          'android:layout_height="%s"' % ('match_parent' if refresher else '1dp' if ctag == 'View' else '360dp' if ct and any(c in ('ViewPager', 'ViewPager2') for c in chain_of(ct)) else 'wrap_content')]
                    if ct and type_kind(ct) == 'text' and not is_edit(ct):
                        ca.append('android:text="@string/%s"' % ci)
                        if ci not in gen_strings and not provided('string', ci):
                            gen_strings[ci] = string_text(ci)
                    ctag, clabel = decorate(ci, ct, ctag, type_kind(ct) if ct else 'view', ca, bound, None)
                    if clabel:
                        body.append('        ' + wrap_for(ci, tag, '<%s %s>\n            %s\n        </%s>' % (ctag, ' '.join(ca), clabel, ctag)))
                        continue
                    body.append('        ' + wrap_for(ci, tag, '<%s %s />' % (ctag, ' '.join(ca))))
                children.append(wrap_for(i, rtag, '<%s %s>\n%s\n    </%s>' % (tag, ' '.join(a), '\n'.join(body), tag)))
                continue
            children.append(wrap_for(i, rtag, '<%s %s />' % (tag, ' '.join(a))))
        for iid, lay, bp in includes:
            if lay not in seen and not provided('layout', lay):
                seen.add(lay)
                layout_queue.append(lay)
            a = ['layout="@layout/%s"' % lay]
            if iid:
                layout_ids.add(iid)
                a.append('android:id="@+id/%s"' % iid)
                a.append('android:layout_width="match_parent"')
                a.append('android:layout_height="wrap_content"')
                if root_is_cl:
                    a.append('app:layout_constraintTop_toBottomOf="@id/%s"' % prev if prev else 'app:layout_constraintTop_toTopOf="parent"')
                if root_is_rl and prev and not ruled:
                    a.append('android:layout_below="@id/%s"' % prev)
                prev = iid
            children.append('<include %s />' % ' '.join(a))
        if rkind == 'text' and rtag != 'View':
            open_attrs.append('android:text="@string/%s"' % ('layout_' + lname))
            if ('layout_' + lname) not in gen_strings and not provided('string', 'layout_' + lname):
                gen_strings['layout_' + lname] = string_text(lname)
        if children and rkind in ('view', 'text', 'nochild') and rtag not in ('LinearLayout', 'FrameLayout', 'RelativeLayout'):
            # the root cannot hold the looked-up views: keep the root type, drop the children
            log_skip('layout-children', lname, 'root %s cannot hold %d views' % (root, len(children)))
            children = []
        if not children:
            lines.append('<%s %s />' % (rtag, ' '.join(open_attrs)))
        elif rkind == 'single':
            lines.append('<%s %s>' % (rtag, ' '.join(open_attrs)))
            lines.append('    <LinearLayout android:layout_width="match_parent" android:layout_height="wrap_content" android:orientation="vertical">')
            for c in children:
                lines.append('        ' + c.replace(' android:layout_weight="1"', '').replace('android:layout_height="0dp"', 'android:layout_height="wrap_content"'))
            lines.append('    </LinearLayout>')
            lines.append('</%s>' % rtag)
        elif scrolls(lname, rtag, rcls, children):
            # a screen taller than the display scrolls; its lists get a screen's height of their own
            lines.append('<%s %s>' % (rtag, ' '.join(open_attrs)))
            lines.append('    <ScrollView android:layout_width="match_parent" android:layout_height="match_parent" android:fillViewport="true">')
            lines.append('        <%s android:layout_width="match_parent" android:layout_height="wrap_content"%s>'
                         % (rtag, ' android:orientation="vertical"' if root_is_ll else ''))
            for c in children:
                lines.append('            ' + c.replace(' android:layout_weight="1"', '').replace('android:layout_height="0dp"', 'android:layout_height="400dp"'))
            lines.append('        </%s>' % rtag)
            lines.append('    </ScrollView>')
            lines.append('</%s>' % rtag)
        else:
            lines.append('<%s %s>' % (rtag, ' '.join(open_attrs)))
            for c in children:
                if not root_is_ll and 'android:layout_weight="1"' in c:
                    c = c.replace(' android:layout_weight="1"', '').replace('android:layout_height="0dp"', 'android:layout_height="wrap_content"')
                lines.append('    ' + c)
            lines.append('</%s>' % rtag)
        return '\n'.join(lines) + '\n'

    qi = 0
    while qi < len(layout_queue):
        lname = layout_queue[qi]
        qi += 1
        fn = file_name('layout', lname)
        if fn is None:
            continue
        gen_layouts[fn] = build_layout(lname)
    for fn, content in gen_layouts.items():
        os.makedirs(os.path.join(RES, 'layout'), exist_ok=True)
        rel = os.path.join('src/main/res/layout', fn + '.xml')
        with open(os.path.join(ROOT, rel), 'w') as fh:
            fh.write(content)
        add_file(rel)
        counts['layout'] += 1

    # ------------------------------------------------ ids
    # a literal id is pinned in public.xml, which wants it declared in values, even where a hand-written layout has it
    ids = [n for n in needed['id'] if (n not in layout_ids or n.startswith('kk_res_')) and
           (not provided('id', n) or n.startswith('kk_res_') and n not in existing['values_id'] and n not in aar.get('id', ()))]
    for n in ids:
        values['ids_gen.xml'].append('    <item type="id" name="%s"/>' % n)
    counts['id'] = len(ids)

    # ------------------------------------------------ colors, dimens, integer, bool
    state_lists = []
    for n, rs in needed['color'].items():
        if provided('color', n):
            continue
        if any((enclosing_call(r.fi.text, r.pos) or ('',))[0] == 'getXml' for r in rs):
            state_lists.append(n)   # read as a colour state list: a file under res/color (written below)
            continue
        values['colors_gen.xml'].append('    <color name="%s">%s</color>' % (n, color_value(n)))
        counts['color'] += 1
    for n in needed['dimen']:
        if not provided('dimen', n):
            values['dimens_gen.xml'].append('    <dimen name="%s">%s</dimen>' % (n, dimen_value(n)))
            counts['dimen'] += 1
    for n in needed['integer']:
        if not provided('integer', n):
            values['integers_gen.xml'].append('    <integer name="%s">0</integer>' % n)
            counts['integer'] += 1
    for n in needed['bool']:
        if not provided('bool', n):
            values['bools_gen.xml'].append('    <bool name="%s">false</bool>' % n)
            counts['bool'] += 1
    for n in needed['plurals']:
        if not provided('plurals', n):
            values['plurals_gen.xml'].append('    <plurals name="%s">\n        <item quantity="other">%%d</item>\n    </plurals>' % n)
            counts['plurals'] += 1

    # ------------------------------------------------ arrays
    for n, rs in needed['array'].items():
        if provided('array', n):
            continue
        kind = 'string-array'
        for r in rs:
            ec = enclosing_call(r.fi.text, r.pos)
            if ec and ec[0] == 'getIntArray':
                kind = 'integer-array'
            elif ec and ec[0] == 'obtainTypedArray':
                kind = 'array'
        values['arrays_gen.xml'].append('    <%s name="%s"/>' % (kind, n))
        counts['array'] += 1

    # ------------------------------------------------ styles
    for n in needed['style']:
        if provided('style', n):
            continue
        low = n.lower()
        if 'dialog' in low and ('theme' in low or 'style' in low):
            parent = ' parent="Theme.AppCompat.Light.Dialog"'
        elif 'theme' in low:
            parent = ' parent="Theme.AppCompat.Light.NoActionBar"'
        else:
            parent = ''
        values['styles_gen.xml'].append('    <style name="%s"%s/>' % (n, parent))
        counts['style'] += 1

    # ------------------------------------------------ styleables and attrs
    sty_names = list(needed['styleable'])
    arrays = set()
    for n, rs in needed['styleable'].items():
        for r in rs:
            ec = enclosing_call(r.fi.text, r.pos)
            if ec and 'obtain' in ec[0] or ec and ec[0] == 'obtainStyledAttributes':
                arrays.add(n)
    obtained = set(arrays)
    for n in sty_names:
        # X_y_z with X an obtained array is an attr of X even where X_y is also named
        if any(n.startswith(a + '_') for a in obtained):
            continue
        for o in sty_names:
            if o.startswith(n + '_'):
                arrays.add(n)
    # the AAR/existing styleables too, so X_attr of those splits right
    declared = OrderedDict()   # styleable -> [attr names]
    attr_fmt = defaultdict(set)
    for n in sty_names:
        if provided('styleable', n):
            continue
        if n in arrays:
            declared.setdefault(n, [])
            continue
        cands = [a for a in arrays if n.startswith(a + '_')]
        if cands:
            a = max(cands, key=len)
        elif '_' in n.strip('_'):
            a = n.split('_', 1)[0]
        else:
            declared.setdefault(n, [])
            continue
        attr = n[len(a) + 1:]
        if attr.startswith('android_'):
            attr = 'android:' + attr[len('android_'):]
        declared.setdefault(a, [])
        if attr not in declared[a]:
            declared[a].append(attr)
        if not attr.startswith('android:'):
            for r in needed['styleable'][n]:
                f = styleable_format(r.fi, r.pos, r.end)
                if f:
                    attr_fmt[attr].update(f.split('|'))
            attr_fmt.setdefault(attr, set())
    for n in needed['attr']:
        if not provided('attr', n):
            attr_fmt.setdefault(n, set()).add('reference')
    attr_lines = []
    for a, fs in attr_fmt.items():
        if provided('attr', a):
            continue
        f = '|'.join(sorted(fs)) if fs else UNKNOWN_FORMAT
        attr_lines.append('    <attr name="%s" format="%s"/>' % (a, f))
        counts['attr'] += 1
    for s, attrs in declared.items():
        if provided('styleable', s):
            log_skip('styleable', s, 'exists already; attrs not added: %s' % ','.join(attrs))
            continue
        if attrs:
            attr_lines.append('    <declare-styleable name="%s">' % s)
            for a in attrs:
                attr_lines.append('        <attr name="%s"/>' % a)
            attr_lines.append('    </declare-styleable>')
        else:
            attr_lines.append('    <declare-styleable name="%s"/>' % s)
        counts['styleable'] += 1
    values['attrs_gen.xml'] = attr_lines

    # ------------------------------------------------ file-based: drawable, mipmap, anim, ...
    def write_res(rtype, name, ext, content, binary=False):
        fn = file_name(rtype, name)
        if fn is None:
            return
        d = os.path.join(RES, rtype)
        os.makedirs(d, exist_ok=True)
        rel = os.path.join('src/main/res', rtype, fn + ext)
        p = os.path.join(ROOT, rel)
        if callable(content):
            content(p)
        else:
            with open(p, 'wb' if binary else 'w') as fh:
                fh.write(content)
        add_file(rel)
        counts[rtype] += 1

    for rtype in ('drawable', 'mipmap'):
        for n, rs in needed[rtype].items():
            if provided(rtype, n):
                continue
            anim = False
            for r in rs:
                stmt_e = r.fi.text.find(';', r.pos)
                stmt = r.fi.text[max(0, r.pos - 200):stmt_e if stmt_e > 0 else r.pos + 200]
                if 'AnimationDrawable' in stmt or ('anim' in n.lower() and 'AnimationDrawable' in r.fi.text):
                    anim = True
            if anim:
                c = color_value(n)
                write_res(rtype, n, '.xml',
                          '<?xml version="1.0" encoding="utf-8"?>\n<animation-list xmlns:android="%s" android:oneshot="false">\n'
                          '    <item android:duration="100">\n        <shape android:shape="rectangle">\n'
                          '            <solid android:color="%s"/>\n            <size android:width="16dp" android:height="16dp"/>\n'
                          '        </shape>\n    </item>\n</animation-list>\n' % (ANDROID_NS, c))
            else:
                rgb = rgb_of(n)
                write_res(rtype, n, '.png', lambda p, rgb=rgb: write_png(p, rgb))

    for n in state_lists:
        # the state lists' colours: the first and the second colour of the name (pressed or disabled, and the rest)
        cs = re.findall(r'(?<![0-9a-f])([0-9a-f]{8}|[0-9a-f]{6})(?![0-9a-f])', n.lower()) or [color_value(n)[1:]]
        a, b = ('#' + cs[0].upper(), '#' + cs[-1].upper())
        write_res('color', n, '.xml', '<?xml version="1.0" encoding="utf-8"?>\n<selector xmlns:android="%s">\n'
                  '    <item android:state_enabled="false" android:color="%s"/>\n    <item android:color="%s"/>\n</selector>\n'
                  % (ANDROID_NS, a, b))
    for n in needed['anim']:
        if not provided('anim', n):
            write_res('anim', n, '.xml', '<?xml version="1.0" encoding="utf-8"?>\n<alpha xmlns:android="%s" '
                      'android:fromAlpha="1.0" android:toAlpha="1.0" android:duration="300" />\n' % ANDROID_NS)
    for n, rs in needed['animator'].items():
        if provided('animator', n):
            continue
        oa = ('<objectAnimator xmlns:android="%s" android:propertyName="alpha" android:valueFrom="1" '
              'android:valueTo="1" android:valueType="floatType" android:duration="300" />' % ANDROID_NS)
        if any('AnimatorSet' in r.fi.text[max(0, r.pos - 200):r.pos] for r in rs):
            body = '<set xmlns:android="%s">\n    %s\n</set>\n' % (ANDROID_NS, oa.replace(' xmlns:android="%s"' % ANDROID_NS, ''))
        else:
            body = oa + '\n'
        write_res('animator', n, '.xml', '<?xml version="1.0" encoding="utf-8"?>\n' + body)
    for n in needed['interpolator']:
        if not provided('interpolator', n):
            write_res('interpolator', n, '.xml', '<?xml version="1.0" encoding="utf-8"?>\n<linearInterpolator xmlns:android="%s" />\n' % ANDROID_NS)
    for n in needed['raw']:
        if not provided('raw', n):
            write_res('raw', n, '', '')
    for n in needed['xml']:
        if provided('xml', n):
            continue
        if 'path' in n.lower() or 'provider' in n.lower():
            body = '<paths>\n    <external-path name="external" path="." />\n</paths>\n'
        else:
            body = '<resources />\n'
        write_res('xml', n, '.xml', '<?xml version="1.0" encoding="utf-8"?>\n' + body)
    for n in needed['menu']:
        if not provided('menu', n):
            write_res('menu', n, '.xml', '<?xml version="1.0" encoding="utf-8"?>\n<menu xmlns:android="%s" />\n' % ANDROID_NS)
    for n in needed['transition']:
        if not provided('transition', n):
            write_res('transition', n, '.xml', '<?xml version="1.0" encoding="utf-8"?>\n<fade xmlns:android="%s" />\n' % ANDROID_NS)
    if needed['font']:
        ttf = None
        for c in ['/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf'] + sorted(glob.glob('/usr/share/fonts/**/*.ttf', recursive=True)):
            if os.path.exists(c):
                ttf = c
                break
        for n in needed['font']:
            if provided('font', n):
                continue
            if ttf is None:
                log_skip('font', n, 'no TTF on this machine (apt-get install fonts-dejavu-core)')
                continue
            write_res('font', n, '.ttf', lambda p: shutil.copyfile(ttf, p))

    # ------------------------------------------------ strings last (layouts add some)
    for n, txt in gen_strings.items():
        values['strings_gen.xml'].append('    <string name="%s">%s</string>' % (n, txt))
    counts['string'] = len(gen_strings)
    values['aliases_gen.xml'] = aliases
    counts['alias'] = len(aliases)
    # the literal ids keep their values
    pins = sorted({(int(n[7:], 16), t) for t in LITERAL_TYPES.values() for n in needed[t] if re.fullmatch(r'kk_res_[0-9a-f]{8}', n)})
    values['public.xml'] = ['    <public type="%s" name="%s" id="0x%08x"/>' % (t, literal_name(v), v) for v, t in pins]
    counts['public'] = len(pins)

    os.makedirs(os.path.join(RES, 'values'), exist_ok=True)
    for fn, lines in values.items():
        if not lines:
            continue
        rel = os.path.join('src/main/res/values', fn)
        with open(os.path.join(ROOT, rel), 'w') as fh:
            fh.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by build/res_gen.py; rerun it instead of editing. -->\n<resources>\n')
            fh.write('\n'.join(lines) + '\n</resources>\n')
        add_file(rel)

    with open(OWN_LIST, 'w') as fh:
        fh.write('\n'.join(sorted(created)) + ('\n' if created else ''))
    print('res_gen: %d source files, %d R references' % (len(files), len(refs)))
    for k in sorted(counts):
        print('  %-12s %d' % (k, counts[k]))
    for kind, name, why in skipped:
        print('  skipped %s %s: %s' % (kind, name, why))


if __name__ == '__main__':
    main()
