#!/usr/bin/env python3
"""Writes silent standard MIDI files into src/main/resources.

Type 0, one track, 96 ticks per quarter note: a tempo of 120 bpm, then the end-of-track
event after one 4/4 bar of rest (384 ticks, 2 seconds), so a looping player does not spin.
Run from anywhere: python3 tools/make_sounds.py
"""
import os
import struct

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")
NAMES = ["menu.mid", "castle.mid", "water.mid", "chime.mid"]


def silent_midi():
    track = (b"\x00\xff\x51\x03\x07\xa1\x20"  # delta 0, tempo 500000 us per quarter
             + b"\x83\x00\xff\x2f\x00")       # delta 384 (VLQ 83 00), end of track
    return (b"MThd" + struct.pack(">IHHH", 6, 0, 1, 96)
            + b"MTrk" + struct.pack(">I", len(track)) + track)


def main():
    os.makedirs(OUT, exist_ok=True)
    for name in NAMES:
        with open(os.path.join(OUT, name), "wb") as f:
            f.write(silent_midi())
        print("wrote /%s (%d bytes)" % (name, len(silent_midi())))


if __name__ == "__main__":
    main()
