/**
 * 한 장의 이미지에 나란히 놓인 글자들로 문자열을 그리고 폭을 재는 비트맵 글꼴.
 */
public class BitmapFont {


    /** 글자별 폭. */
    private byte[] charWidths;

    /** 이미지 안에서 각 글자가 시작하는 x 위치. */
    private short[] charOffsets;

    /** 글자 높이. */
    private byte lineHeight;

    /**
     * Characters the font can draw, in image order; a character's index here is also its index
     * into charWidths and charOffsets, and a character not listed is skipped when drawing or
     * measuring.
     */
    private char[] glyphs;

    /** 글꼴 이미지 번호. */
    private short texture;

    /** 글자 사이 간격 보정값. */
    private int spacing;

    public BitmapFont(short texture, byte[] charWidths, byte lineHeight, char[] glyphs) {
        this.texture = texture;
        this.charWidths = charWidths;
        this.lineHeight = lineHeight;
        this.glyphs = glyphs;
        // Each offset is the sum of all earlier widths, so glyphs sit side by side with no gaps:
        // widths {5, 7, 4} give offsets {0, 5, 12}, and charOffsets[0] stays 0.
        charOffsets = new short[charWidths.length];
        for (int i = 1; i < charWidths.length; i++) {
            charOffsets[i] += charOffsets[i - 1] + charWidths[i - 1];
        }
    }

    public void drawString(Renderer renderer, int x, int y, String text) {
        drawChars(renderer, x, y, text.toCharArray(), 0, text.length());
    }

    /**
     * Each glyph is drawn by clipping to a width by lineHeight box at the pen position and drawing
     * the whole font image shifted left by the glyph's offset, so only that glyph shows.
     */
    public void drawChars(Renderer renderer, int x, int y, char[] chars, int start, int end) {
        int nx = 0;
        for (int i = start; i < end; i++) {
            int ch = indexOf(chars[i]);
            if (ch == -1) {
                continue;
            }
            // 글자 영역만 잘라 그린다.
            renderer.setClip(x + nx, y, charWidths[ch], lineHeight);
            renderer.drawImage(texture, x + nx - charOffsets[ch], y);
            // The pen moves by width minus spacing, so a positive spacing makes neighbouring
            // glyphs overlap.
            nx += charWidths[ch] - spacing;
        }
        // Leaves a fixed 128 by 128 clip at the origin after every call, even when nothing was
        // drawn.
        renderer.setClip(0, 0, 128, 128);
    }

    /**
     * Linear search returning the first match, or -1, which widthOf passes on and callers use to
     * skip the character.
     */
    private int indexOf(char c) {
        for (int i = 0; i < glyphs.length; i++) {
            if (glyphs[i] == c) {
                return i;
            }
        }
        return -1;
    }

    public int widthOf(char c) {
        int idx = indexOf(c);
        if (idx != -1) {
            return charWidths[idx];
        }
        return -1;
    }

    public int measureChars(char[] chars) {
        return measureRange(chars, 0, chars.length);
    }

    /**
     * start부터 end 앞까지의 글자 폭을 더한다. 글꼴에 없는 글자는 건너뛴다.
     */
    public int measureRange(char[] chars, int start, int end) {
        int w = 0;
        for (int i = start; i < end; i++) {
            int cw = widthOf(chars[i]);
            if (cw != -1) {
                w += cw;
            }
        }
        // With spacing 1 and widths 5 and 7 this gives 12 - 1 = 11, the right edge of the last
        // glyph as drawChars places it; an empty range gives 0.
        if (end > start) {
            w -= (end - start - 1) * spacing;
        }
        return w;
    }

    public int measureString(String str) {
        return measureChars(str.toCharArray());
    }

    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * 최대 폭에 맞게 글자들을 줄로 나눈다.
     * 가능하면 공백에서 나누고, 줄바꿈 문자는 공백으로 바꾼 뒤 그 자리에서 나눈다.
     */
    public String[] wrapLines(char[] chars, int maxWidth) {
        // Each entry is the end index, exclusive, of one line; ends only grow, so there are never
        // more lines than characters.
        int[] lineEnds = new int[chars.length];
        int numlines = 0;
        int k = 0;
        while (k < chars.length) {
            int w = 0;
            int lastSpace = 0;
            int j;
            for (j = k; j < chars.length; j++) {
                if (chars[j] == '\n') {
                    // The caller's array is changed here; the newline becomes a space that stays
                    // at the end of the line it closes.
                    chars[j] = ' ';
                    lineEnds[numlines++] = j + 1;
                    k = j + 1;
                    break;
                }
                int cw = widthOf(chars[j]);
                if (cw != -1) {
                    w += cw - spacing;
                }
                if (w > maxWidth) {
                    // Example with every width 6, spacing 0 and maxWidth 20: in "ab cd" the width
                    // reaches 24 at 'c', the last space is index 2, so the line is "ab " and the
                    // next starts at 'c'. A space at the line start is never used, since lastSpace
                    // must be greater than k.
                    if (lastSpace > k) {
                        lineEnds[numlines++] = lastSpace + 1;
                        k = lastSpace + 1;
                    } else {
                        // 한 글자가 최대 폭보다 넓으면 그 글자만으로 한 줄을 만든다.
                        if (j == k) {
                            j++;
                        }
                        lineEnds[numlines++] = j;
                        k = j;
                    }
                    break;
                } else {
                    if (chars[j] == ' ') {
                        lastSpace = j;
                    }
                }
            }
            // Running out of input without a break leaves the rest of the text to the final line
            // added below.
            if (j == chars.length) {
                break;
            }
        }
        if (k != chars.length) {
            lineEnds[numlines++] = chars.length;
        }
        String[] wrappedLines = new String[numlines];
        for (int i = 0, start = 0; i < numlines; i++) {
            wrappedLines[i] = new String(chars, start, lineEnds[i] - start);
            start = lineEnds[i];
        }
        return wrappedLines;
    }
}
