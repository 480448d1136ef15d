// Stand-in for the device-fingerprint SDK's reader of an apk's binary XML (AndroidManifest.xml) into a DOM.
package c.j.c.a.a.a;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class v0 {
    private String[] strings = new String[0];

    public Document a(InputStream in) throws Exception {
        ByteBuffer buf = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        HashMap<String, String> prefixes = new HashMap<>();
        Node current = doc;
        int pos = buf.getShort(2);   // past the file header
        while (pos + 8 <= buf.limit()) {
            int type = buf.getShort(pos) & 0xffff;
            int headerSize = buf.getShort(pos + 2) & 0xffff;
            int size = buf.getInt(pos + 4);
            int body = pos + headerSize;
            if (type == 0x0001) {
                readStrings(buf, pos);
            } else if (type == 0x0100) {
                prefixes.put(string(buf.getInt(body + 4)), string(buf.getInt(body)));
            } else if (type == 0x0102) {
                Element element = doc.createElement(string(buf.getInt(body + 4)));
                int attrStart = body + (buf.getShort(body + 8) & 0xffff);
                int attrSize = buf.getShort(body + 10) & 0xffff;
                int count = buf.getShort(body + 12) & 0xffff;
                for (int k = 0; k < count; k++) {
                    int at = attrStart + k * attrSize;
                    String prefix = prefixes.get(string(buf.getInt(at)));
                    String name = string(buf.getInt(at + 4));
                    element.setAttribute(prefix == null ? name : prefix + ":" + name, value(buf, at));
                }
                current.appendChild(element);
                current = element;
            } else if (type == 0x0103) {
                current = current.getParentNode();
            }
            pos += size;
        }
        return doc;
    }

    private String value(ByteBuffer buf, int at) {
        int raw = buf.getInt(at + 8);
        int dataType = buf.get(at + 15) & 0xff;
        int data = buf.getInt(at + 16);
        if (raw != -1) {
            return string(raw);
        }
        switch (dataType) {
            case 0x01: return String.format("@0x%08x", data);
            case 0x03: return string(data);
            case 0x11: return String.format("0x%08x", data);
            case 0x12: return String.valueOf(data != 0);
            default: return String.valueOf(data);
        }
    }

    private String string(int index) {
        return index < 0 || index >= strings.length ? null : strings[index];
    }

    private void readStrings(ByteBuffer buf, int chunk) {
        int count = buf.getInt(chunk + 8);
        boolean utf8 = (buf.getInt(chunk + 16) & 0x100) != 0;
        int start = chunk + buf.getInt(chunk + 20);
        strings = new String[count];
        for (int k = 0; k < count; k++) {
            int p = start + buf.getInt(chunk + buf.getShort(chunk + 2) + k * 4);
            if (utf8) {
                p += (buf.get(p) & 0x80) != 0 ? 2 : 1;   // length in UTF-16 units
                int len = buf.get(p) & 0xff;
                if ((len & 0x80) != 0) {
                    len = (len & 0x7f) << 8 | buf.get(++p) & 0xff;
                }
                strings[k] = new String(buf.array(), p + 1, len, StandardCharsets.UTF_8);
            } else {
                int len = buf.getShort(p) & 0xffff;
                if ((len & 0x8000) != 0) {
                    len = (len & 0x7fff) << 16 | buf.getShort(p += 2) & 0xffff;
                }
                strings[k] = new String(buf.array(), p + 2, len * 2, StandardCharsets.UTF_16LE);
            }
        }
    }
}
