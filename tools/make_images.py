#!/usr/bin/env python3
"""Writes blank placeholder PNGs and the two font resources into src/main/resources.

Each image is at least as large as every region the drawing code cuts from it
(notes/data.md 2.5, "with my layout" sizes where given). All are fully transparent
except splash.png and iplay.png, which are plain opaque white, and envelope.png, the menus'
sheet: plain cream, with the selection bar and its pointer in dark red so that the highlighted
row (drawn in white) stays readable.
Fonts: 3 bytes each, face, style, size as the javax.microedition.lcdui.Font constants.
Run from anywhere: python3 tools/make_images.py
"""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")

CLEAR, WHITE = b"\0\0\0\0", b"\xff\xff\xff\xff"
CREAM, RED = b"\xf3\xeb\xc3\xff", b"\xab\x00\x09\xff"

# file: [(x, y, width, height, pixel)], plain blocks painted over the base colour
BLOCKS = {
    "envelope.png": [(42, 42, 56, 21, RED), (35, 49, 7, 7, RED)],
}

# file: (width, height, pixel)
IMAGES = {
    "store.png": (574, 490, CLEAR),
    "supplies.png": (280, 434, CLEAR),
    "envelope.png": (224, 189, CREAM),
    "note.png": (240, 320, CLEAR),
    "splash.png": (240, 320, WHITE),
    "iplay.png": (240, 320, WHITE),
    "topstations.png": (560, 532, CLEAR),
    "bottomstations.png": (238, 252, CLEAR),
    "popcorn.png": (210, 168, CLEAR),
    "balloon.png": (240, 160, CLEAR),
    "medals.png": (392, 63, CLEAR),
    "awards.png": (168, 70, CLEAR),
    "ovenflames.png": (280, 140, CLEAR),
    "pizzamaking.png": (240, 320, CLEAR),
    "hands.png": (189, 35, CLEAR),
    "waitressbody.png": (42, 896, CLEAR),
    "waitresslegs.png": (168, 280, CLEAR),
    "table1.png": (240, 320, CLEAR),
    "table2.png": (240, 320, CLEAR),
    "table3.png": (240, 320, CLEAR),
    "table4.png": (240, 320, CLEAR),
    "customers.png": (140, 588, CLEAR),
    "pizzaready.png": (175, 63, CLEAR),
    "replay.png": (240, 320, CLEAR),
}

# file: (face, style, size); FACE_SYSTEM 0, FACE_PROPORTIONAL 64, STYLE_PLAIN 0, STYLE_BOLD 1,
# SIZE_MEDIUM 0, SIZE_LARGE 16.
FONTS = {
    "proportionalplainlarge": (64, 0, 16),
    "scorefont": (0, 1, 0),
}


def chunk(kind, data):
    return (struct.pack(">I", len(data)) + kind + data
            + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF))


def png(width, height, pixel, blocks=()):
    """8-bit RGBA, every row with filter byte 0."""
    rows = [bytearray(pixel * width) for _ in range(height)]
    for (x, y, w, h, colour) in blocks:
        for row in rows[y:y + h]:
            row[4 * x:4 * (x + w)] = colour * w
    raw = b"".join(b"\0" + bytes(row) for row in rows)
    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9))
            + chunk(b"IEND", b""))


def main():
    os.makedirs(OUT, exist_ok=True)
    for name, (w, h, pixel) in sorted(IMAGES.items()):
        with open(os.path.join(OUT, name), "wb") as f:
            f.write(png(w, h, pixel, BLOCKS.get(name, ())))
        print("/%-20s %4d x %-4d %s" % (name, w, h, "white" if pixel == WHITE else "transparent" if pixel == CLEAR else "plain colours"))
    for name, values in sorted(FONTS.items()):
        with open(os.path.join(OUT, name), "wb") as f:
            f.write(bytes(values))
        print("/%-20s face %d, style %d, size %d" % ((name,) + values))


if __name__ == "__main__":
    main()
