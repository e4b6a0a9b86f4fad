#!/usr/bin/env python3
"""Writes blank placeholder PNGs and the two font resources into src/main/resources.

Each image is at least as large as every region the drawing code cuts from it. All are fully
transparent except splash.png and iplay.png, which are plain opaque white, and the sheets that the
menus and the play cut from, each one plain colour (a few parts in a second one: the menus'
selection bar, the progress bars, the clock face), so that the menus' black and white texts both
read on their mid tone, and the highlighted row, the floor, the customers, the waitress, the
stations, the dishes and the bars can be told apart.
Fonts: 3 bytes each, face, style, size as the javax.microedition.lcdui.Font constants.
Run from anywhere: python3 tools/make_images.py
"""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")

CLEAR, WHITE = b"\0\0\0\0", b"\xff\xff\xff\xff"
TAN, RED = b"\xa0\x78\x48\xff", b"\xab\x00\x09\xff"
FLOOR, GREY, BLUE, WAITRESS, LEGS = b"\x7a\x52\x30\xff", b"\x90\x90\x90\xff", b"\x30\x60\xc0\xff", b"\xc0\x30\x30\xff", b"\x80\x20\x20\xff"
YELLOW, GREEN, LIGHT, ORANGE, STEEL = b"\xe0\xc0\x20\xff", b"\x30\xc0\x30\xff", b"\xd0\xd0\xd0\xff", b"\xf0\x80\x10\xff", b"\x80\x90\xa0\xff"

# file: [(x, y, width, height, pixel)], plain blocks painted over the base colour
BLOCKS = {
    "envelope.png": [(42, 42, 56, 21, RED), (35, 49, 7, 7, RED)],
    "topstations.png": [(49, 301, 35, 14, GREEN)],
    "balloon.png": [(0, 42, 240, 118, GREEN)],
    "bottomstations.png": [(161, 217, 35, 35, LIGHT)],
}

# file: (width, height, pixel)
IMAGES = {
    "store.png": (574, 490, FLOOR),
    "supplies.png": (280, 434, YELLOW),
    "envelope.png": (224, 189, TAN),
    "note.png": (240, 320, LIGHT),
    "splash.png": (240, 320, WHITE),
    "iplay.png": (240, 320, WHITE),
    "topstations.png": (560, 532, GREY),
    "bottomstations.png": (238, 252, STEEL),
    "popcorn.png": (210, 168, ORANGE),
    "balloon.png": (240, 160, LIGHT),
    "medals.png": (392, 63, CLEAR),
    "awards.png": (168, 70, CLEAR),
    "ovenflames.png": (280, 140, ORANGE),
    "pizzamaking.png": (240, 320, CLEAR),
    "hands.png": (189, 35, CLEAR),
    "waitressbody.png": (42, 896, WAITRESS),
    "waitresslegs.png": (168, 280, LEGS),
    "table1.png": (240, 320, CLEAR),
    "table2.png": (240, 320, CLEAR),
    "table3.png": (240, 320, CLEAR),
    "table4.png": (240, 320, CLEAR),
    "customers.png": (140, 588, BLUE),
    "pizzaready.png": (175, 63, GREEN),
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
        print("/%-20s %4d x %-4d %s" % (name, w, h, "white" if pixel == WHITE else "transparent" if pixel == CLEAR else "plain colour"))
    for name, values in sorted(FONTS.items()):
        with open(os.path.join(OUT, name), "wb") as f:
            f.write(bytes(values))
        print("/%-20s face %d, style %d, size %d" % ((name,) + values))


if __name__ == "__main__":
    main()
