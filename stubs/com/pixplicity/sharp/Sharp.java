// Stand-in for Sharp 1.1 (com.pixplicity.sharp.Sharp, not served here): draws an SVG document (svg/g/path/rect/
// circle/ellipse/line/polyline/polygon with fill, stroke, opacity and simple transforms; gradients fall back to
// their first stop colour) into a PictureDrawable and puts it on an ImageView.
package com.pixplicity.sharp;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Sharp {
    private static final Pattern NUMBER = Pattern.compile("[-+]?(?:\\d*\\.\\d+|\\d+\\.?)(?:[eE][-+]?\\d+)?");
    private static final java.util.Set<String> HIDDEN = new java.util.HashSet<>(java.util.Arrays.asList(
            "defs", "clipPath", "mask", "symbol", "pattern", "linearGradient", "radialGradient", "metadata", "title", "desc", "style"));
    private final String svg;

    private Sharp(String svg) {
        this.svg = svg;
    }

    public static Sharp loadString(String svg) {
        return new Sharp(svg);
    }

    /** Every caller passes an ImageView, which shows the drawing. */
    public void into(View view) {
        // Any view that is not an ImageView makes this cast throw, whereas Sharp also accepts
        // other views and sets the drawing as their background.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ((ImageView) view).setImageDrawable(new PictureDrawable(render()));
    }

    /** Drawing state of one element. */
    private static final class Style {
        Integer fill = Color.BLACK;
        Integer stroke;
        float strokeWidth = 1f;
        float opacity = 1f;
        float fillOpacity = 1f;
        float strokeOpacity = 1f;
        boolean evenOdd;

        Style copy() {
            Style s = new Style();
            s.fill = fill; s.stroke = stroke; s.strokeWidth = strokeWidth; s.opacity = opacity;
            s.fillOpacity = fillOpacity; s.strokeOpacity = strokeOpacity; s.evenOdd = evenOdd;
            return s;
        }
    }

    private Picture render() {
        Picture picture = new Picture();
        Map<String, Integer> gradients = new HashMap<>();
        try {
            // Each gradient is reduced to the colour of its first stop, so a url(#id) paint comes
            // out flat, whereas Sharp draws linear and radial gradients as shaders.
            firstGradientStops(gradients);
            XmlPullParser p = Xml.newPullParser();
            p.setInput(new StringReader(svg));
            Canvas canvas = null;
            Deque<Style> styles = new ArrayDeque<>();
            int hidden = 0;
            for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                if (ev == XmlPullParser.START_TAG) {
                    String name = p.getName();
                    if (name.equals("svg") && canvas == null) {
                        float[] box = numbers(p.getAttributeValue(null, "viewBox"));
                        float w = length(p.getAttributeValue(null, "width"), box.length == 4 ? box[2] : 100);
                        float h = length(p.getAttributeValue(null, "height"), box.length == 4 ? box[3] : 100);
                        canvas = picture.beginRecording(Math.max(1, (int) Math.ceil(w)), Math.max(1, (int) Math.ceil(h)));
                        if (box.length == 4 && box[2] > 0 && box[3] > 0) {
                            canvas.scale(w / box[2], h / box[3]);
                            canvas.translate(-box[0], -box[1]);
                        }
                        styles.push(style(p, new Style(), gradients));
                        continue;
                    }
                    if (HIDDEN.contains(name)) hidden++;
                    if (canvas == null || hidden > 0) continue;
                    Style style = style(p, styles.isEmpty() ? new Style() : styles.peek(), gradients);
                    canvas.save();
                    transform(canvas, p.getAttributeValue(null, "transform"));
                    Path path = shape(name, p);
                    if (path != null) draw(canvas, path, style);
                    styles.push(style);
                } else if (ev == XmlPullParser.END_TAG && canvas != null) {
                    String name = p.getName();
                    if (name.equals("svg") && styles.size() == 1) {
                        styles.pop();
                    } else if (HIDDEN.contains(name)) {
                        hidden--;
                    } else if (hidden == 0 && styles.size() > 1) {
                        styles.pop();
                        canvas.restore();
                    }
                }
            }
            if (canvas != null) picture.endRecording();
        } catch (Exception e) {
            android.util.Log.w("Sharp", "SVG not drawn: " + e);
        }
        return picture;
    }

    private void firstGradientStops(Map<String, Integer> gradients) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        p.setInput(new StringReader(svg));
        String id = null;
        for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
            if (ev != XmlPullParser.START_TAG) continue;
            if (p.getName().endsWith("Gradient")) id = p.getAttributeValue(null, "id");
            else if (p.getName().equals("stop") && id != null && !gradients.containsKey(id)) {
                String c = p.getAttributeValue(null, "stop-color");
                String st = p.getAttributeValue(null, "style");
                if (c == null && st != null) c = styleValue(st, "stop-color");
                Integer color = color(c);
                if (color != null) gradients.put(id, color);
            }
        }
    }

    private static String styleValue(String style, String key) {
        for (String part : style.split(";")) {
            int i = part.indexOf(':');
            if (i > 0 && part.substring(0, i).trim().equals(key)) return part.substring(i + 1).trim();
        }
        return null;
    }

    private static Style style(XmlPullParser p, Style parent, Map<String, Integer> gradients) {
        Style s = parent.copy();
        String inline = p.getAttributeValue(null, "style");
        for (String key : new String[]{"fill", "stroke", "stroke-width", "opacity", "fill-opacity", "stroke-opacity", "fill-rule"}) {
            String v = p.getAttributeValue(null, key);
            if (inline != null && styleValue(inline, key) != null) v = styleValue(inline, key);
            if (v == null) continue;
            switch (key) {
                case "fill": s.fill = paint(v, gradients); break;
                case "stroke": s.stroke = paint(v, gradients); break;
                case "stroke-width": s.strokeWidth = length(v, 1); break;
                case "opacity": s.opacity *= length(v, 1); break;
                case "fill-opacity": s.fillOpacity = length(v, 1); break;
                case "stroke-opacity": s.strokeOpacity = length(v, 1); break;
                default: s.evenOdd = v.equals("evenodd");
            }
        }
        return s;
    }

    private static Integer paint(String v, Map<String, Integer> gradients) {
        if (v.startsWith("url(#")) return gradients.get(v.substring(5, v.indexOf(')')));
        return color(v);
    }

    private static Integer color(String v) {
        if (v == null) return null;
        v = v.trim().toLowerCase(Locale.ROOT);
        if (v.equals("none") || v.equals("transparent")) return null;
        try {
            if (v.startsWith("#") && v.length() == 4) {
                return Color.rgb(Integer.parseInt(v.substring(1, 2), 16) * 17, Integer.parseInt(v.substring(2, 3), 16) * 17,
                        Integer.parseInt(v.substring(3, 4), 16) * 17);
            }
            if (v.startsWith("rgb")) {
                float[] n = numbers(v);
                return Color.rgb((int) n[0], (int) n[1], (int) n[2]);
            }
            return Color.parseColor(v);
        } catch (Exception e) {
            return Color.BLACK;
        }
    }

    private static float[] numbers(String s) {
        if (s == null) return new float[0];
        Matcher m = NUMBER.matcher(s);
        float[] out = new float[16];
        int n = 0;
        while (m.find()) {
            if (n == out.length) out = java.util.Arrays.copyOf(out, n * 2);
            out[n++] = Float.parseFloat(m.group());
        }
        return java.util.Arrays.copyOf(out, n);
    }

    private static float length(String s, float def) {
        float[] n = numbers(s);
        if (n.length == 0) return def;
        return s.trim().endsWith("%") ? n[0] / 100f * def : n[0];
    }

    private static float attr(XmlPullParser p, String name) {
        return length(p.getAttributeValue(null, name), 0);
    }

    private static void transform(Canvas canvas, String t) {
        if (t == null) return;
        Matcher m = Pattern.compile("(\\w+)\\s*\\(([^)]*)\\)").matcher(t);
        while (m.find()) {
            float[] n = numbers(m.group(2));
            switch (m.group(1)) {
                case "translate": canvas.translate(n.length > 0 ? n[0] : 0, n.length > 1 ? n[1] : 0); break;
                case "scale": canvas.scale(n.length > 0 ? n[0] : 1, n.length > 1 ? n[1] : (n.length > 0 ? n[0] : 1)); break;
                case "rotate":
                    if (n.length >= 3) canvas.rotate(n[0], n[1], n[2]);
                    else if (n.length == 1) canvas.rotate(n[0]);
                    break;
                case "matrix":
                    if (n.length == 6) {
                        Matrix matrix = new Matrix();
                        matrix.setValues(new float[]{n[0], n[2], n[4], n[1], n[3], n[5], 0, 0, 1});
                        canvas.concat(matrix);
                    }
                    break;
                // skewX, skewY and any other transform name are ignored here, whereas Sharp
                // applies skewX and skewY.
                default:
            }
        }
    }

    private static Path shape(String name, XmlPullParser p) {
        Path path = new Path();
        switch (name) {
            case "path":
                String d = p.getAttributeValue(null, "d");
                return d == null ? null : PathParser.createPathFromPathData(d);
            case "rect":
                float rx = attr(p, "rx"), ry = attr(p, "ry");
                if (rx == 0) rx = ry;
                if (ry == 0) ry = rx;
                RectF r = new RectF(attr(p, "x"), attr(p, "y"), attr(p, "x") + attr(p, "width"), attr(p, "y") + attr(p, "height"));
                path.addRoundRect(r, rx, ry, Path.Direction.CW);
                return path;
            case "circle":
                path.addCircle(attr(p, "cx"), attr(p, "cy"), attr(p, "r"), Path.Direction.CW);
                return path;
            case "ellipse":
                float cx = attr(p, "cx"), cy = attr(p, "cy"), erx = attr(p, "rx"), ery = attr(p, "ry");
                path.addOval(new RectF(cx - erx, cy - ery, cx + erx, cy + ery), Path.Direction.CW);
                return path;
            case "line":
                path.moveTo(attr(p, "x1"), attr(p, "y1"));
                path.lineTo(attr(p, "x2"), attr(p, "y2"));
                return path;
            case "polyline":
            case "polygon":
                float[] pts = numbers(p.getAttributeValue(null, "points"));
                for (int i = 0; i + 1 < pts.length; i += 2) {
                    if (i == 0) path.moveTo(pts[0], pts[1]);
                    else path.lineTo(pts[i], pts[i + 1]);
                }
                if (name.equals("polygon")) path.close();
                return path;
            default:
                // Text and any other element type draw nothing here, whereas Sharp renders SVG
                // text.
                return null;
        }
    }

    private static void draw(Canvas canvas, Path path, Style s) {
        path.setFillType(s.evenOdd ? Path.FillType.EVEN_ODD : Path.FillType.WINDING);
        // Stroke caps and joins are not read, so strokes keep Paint's defaults, whereas Sharp
        // applies stroke-linecap and stroke-linejoin.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (s.fill != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(s.fill);
            paint.setAlpha((int) (255 * s.opacity * s.fillOpacity * Color.alpha(s.fill) / 255f));
            canvas.drawPath(path, paint);
        }
        if (s.stroke != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(s.stroke);
            paint.setStrokeWidth(s.strokeWidth);
            paint.setAlpha((int) (255 * s.opacity * s.strokeOpacity * Color.alpha(s.stroke) / 255f));
            canvas.drawPath(path, paint);
        }
    }
}
