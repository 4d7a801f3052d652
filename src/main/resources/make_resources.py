#!/usr/bin/env python3
# Writes placeholder resources (PNG, .spr sheets, .mdb maps, .mid music) beside this script.
import os, re, struct, zlib, colorsys

D = os.path.dirname(os.path.abspath(__file__))
N = [0]


def out(name, data):
    with open(os.path.join(D, name), 'wb') as f:
        f.write(data)


def colour(v=0.85):
    N[0] += 1
    r, g, b = colorsys.hsv_to_rgb(N[0] * 0.618 % 1, 0.6, v)
    return [int(r * 255), int(g * 255), int(b * 255), 255]


def dark(c):
    return [x * 3 // 5 for x in c[:3]] + [255]


class Img:
    def __init__(s, w, h):
        s.w, s.h, s.p = w, h, bytearray(w * h * 4)

    def fill(s, x, y, w, h, c):
        for j in range(y, y + h):
            i = (j * s.w + x) * 4
            s.p[i:i + w * 4] = bytes(c) * w

    def box(s, x, y, w, h, c, hollow=0):
        s.fill(x, y, w, h, dark(c))
        b = 3 if hollow else 1
        if w > 2 * b and h > 2 * b:
            s.fill(x + b, y + b, w - 2 * b, h - 2 * b, [0] * 4 if hollow else c)

    def save(s, name):
        raw = b''.join(b'\0' + bytes(s.p[j * s.w * 4:(j + 1) * s.w * 4]) for j in range(s.h))
        ch = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
        out(name + '.png', b'\x89PNG\r\n\x1a\n' + ch(b'IHDR', struct.pack('>IIBBBBB', s.w, s.h, 8, 6, 0, 0, 0))
            + ch(b'IDAT', zlib.compress(raw, 9)) + ch(b'IEND', b''))


PLAIN = """aabout aaccount ahelp aselected astart soundopen soundclose reset 0 1 2 3 4 5 6:120x28
fengmian menubackground bg_t bg_t3 bg_td:240x320 bg_tb:480x320 s1 s2 s3 s4:68x68
fontcollent fontdata fontstudy fontregame fontmenu:160x20 pyb pbb:180x32
py0 py1 py2 py3 py4 pb0 pb1 pb2 pb3 pb4:140x24 gang:8x14 loading:90x20 loading1:8x8 bg_b1:24x16"""
for ns, w, h in re.findall(r'([^:]+):(\d+)x(\d+)', PLAIN):
    for n in ns.split():
        im = Img(int(w), int(h))
        im.box(0, 0, int(w), int(h), colour())
        im.save(n)

for n, w, h in (('numbig', 160, 22), ('nums', 100, 14)):
    im, c, cw = Img(w, h), colour(1), w // 10
    for d in range(10):
        bh = max(2, (h - 2) * (d + 1) // 10)
        im.box(d * cw + 1, h - 1 - bh, cw - 2, bh, c)
    im.save(n)


def S(n, w, h, ox, oy, t=2):
    return [(w, h, ox, oy, t)] * n


def G(n, w, h, cx, cy, t=1):
    return [(w * k // n, h * k // n, cx - w * k // n // 2, cy - h * k // n // 2, t) for k in range(1, n + 1)]


A, R = S(2, 24, 30, -12, -30), S(4, 30, 50, -15, -50)
SHEETS = {
    'okback': [S(2, 60, 30, 0, -30, 1)] * 2 + [S(2, 60, 30, -60, -30, 1)] * 2,
    'selectedbackground': [G(4, 200, 220, 0, 0)],
    'dialog': [G(4, 200, 100, 0, 90)],
    'jiantou': [S(2, 16, 10, -8, -5)] * 2,
    'butterflies': [S(2, 30, 24, -15, -12)] * 4,
    'sback': [S(1, 68, 68, 0, 0)],
    'pg': [S(4, 30, 50, -15, -50, 1), S(3, 40, 22, -20, -22), S(4, 30, 40, -15, -40), R,
           S(4, 30, 50, -15, -50, 1), S(2, 30, 50, -15, -50), S(2, 30, 50, -15, -50), S(3, 44, 22, -22, -22)],
    'pgeffect': [S(4, 40, 56, -20, -56)] * 2,
    'pb': [S(3, 30, 50, -15, -50)] * 4,
    'letsgo': [G(6, 160, 40, 0, 0, 3)],
    'prop1': [A, A, S(3, 30, 12, -15, -12), A, S(2, 24, 24, -12, -50)],
    'prop2': [S(2, 24, 24, -12, -60), S(2, 20, 20, -10, -20), S(2, 28, 24, -14, -60), S(3, 24, 26, -12, -26)],
    'prop3': [A] * 3,
    'article': [S(2, 20, 20, -10, -10)] * 3,
    'font': [S(2, 160, 40, -80, -20, 4)] * 2,
    'gb': [S(2, 200, 24, -100, -12, 4)],
    'life': [S(1, 240, 320, -120, -160)],
    'light': [S(2, 8, 8, -4, -4)],
    'plight': [S(2, 180, 30, -90, -15)],
    'bg_m': [S(1, 240, 124, -120, 0), S(1, 240, 100, -120, -100)],
    'bg_b': [S(1, 240, 36, -120, -36)],
}
SHEETS['bg_c'] = SHEETS['bg_m']
SHEETS['bg_b1'] = SHEETS['bg_b']
SHARE = {'dialog': 'selectedbackground', 'bg_b1': 'bg_b'}
HOLLOW = ('sback', 'plight')

for img in [n for n in SHEETS if n not in SHARE]:
    group = [img] + [n for n in SHARE if SHARE[n] == img]
    fl = [f for n in group for q in SHEETS[n] for f in q]
    mw = max(240, max(f[0] for f in fl))
    x = y = rh = W = 0
    pos = []
    for f in fl:
        if x + f[0] > mw:
            x, y, rh = 0, y + rh, 0
        pos.append((x, y))
        x, rh, W = x + f[0], max(rh, f[1]), max(W, x + f[0])
    im, k = Img(W, y + rh), 0
    for n in group:
        hd, sq = b'', b''
        for q in SHEETS[n]:
            sq += struct.pack('>b', len(q))
            for w, h, ox, oy, t in q:
                px, py = pos[k]
                im.box(px, py, w, 48 if n == 'life' else h, colour(), n in HOLLOW)
                sq += struct.pack('>2h', len(hd) // 12, t)
                hd += struct.pack('>6h', px, py, w, h, ox, oy)
                k += 1
        out(n + '.spr', struct.pack('>h', len(hd) // 12) + hd + struct.pack('>b', len(SHEETS[n])) + sq)
    im.save(img)

OBS = ['3 5 12 0 6 13 1 7', '2 8 14 4 5 0 12 3', '1 6 13 7 2 8 4 14', '0 5 3 12 6 4 7 13', '8 2 14 1 7 3 6 5']
for m in range(5):
    ent, path = [], []
    for i, t in enumerate(map(int, OBS[m].split())):
        b = 10 + 14 * i
        path.append((t, b, 10))
        if (i + m) % 2:
            ent += [(0, b + c, 9) for c in (6, 7, 8)]
            ys = (10, 7, 8)
        else:
            ys = ((10, 9, 8), (8, 10, 9), (9, 8, 10))[(i + m) % 3]
        path += [(9 + (i + j) % 3, b + 5 + 2 * j, ys[j]) for j in range(3)]
    d = bytes([1, 1, 0]) + struct.pack('>h', len(ent))
    for col in range(3):
        d += bytes(e[col] for e in ent)
    d += bytes([len(path)])
    for col in range(3):
        d += bytes(p[col] for p in path)
    out('%d.mdb' % (m + 1), d + bytes(5 * len(path)))

trk = b'\0\xff\x51\x03\x07\xa1\x20\0\x90\x3c\0\x60\x80\x3c\0\0\xff\x2f\0'
for t in range(5):
    out('m%d.mid' % t, b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(trk)) + trk)
