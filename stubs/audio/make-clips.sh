#!/bin/sh
# Makes the two placeholder clips the media stand-in lays into its archives: a 440 Hz tone for
# English and a 660 Hz tone for Korean, each ten MPEG-1 Layer III frames at 128 kbps, 48 kHz mono
# (384 bytes a frame, no padding, no bit reservoir, no ID3 or Xing header): exactly 3840 bytes.
# Needs Debian's sox and lame.
set -e
cd "$(dirname "$0")"
for pair in 440:en 660:ko; do
    hz=${pair%:*}; name=${pair#*:}
    sox -n -r 48000 -c 1 -b 16 "/tmp/clip_$name.wav" synth 0.2 sine "$hz" fade 0.01 0.2 0.03 vol 0.6
    lame --quiet --nores -t -b 128 --cbr -m m "/tmp/clip_$name.wav" "clip_$name.mp3"
    rm -f "/tmp/clip_$name.wav"
    test "$(stat -c %s "clip_$name.mp3")" = 3840
done
