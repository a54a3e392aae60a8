// Backend replacement (see Backend): the start's endpoints, user signatures, the sign switch and
// the files (images, videos) that the data names.
package com.v1.vr.backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

class StartApi {

    static void register(Backend b) {
        b.load("users.json");
        b.load("start.json");
        b.route("mob/start/startUp", r -> startUp(b, r));
        b.route("mob/vruser/getUserSig", r -> userSig(b, r));
        b.route("mob/sign/getSignSwitch", r -> Backend.body("code", "1",
                "state", b.data.getAsJsonObject("sign").get("state").getAsString()));
        b.route("/files", r -> file(b, r.path.substring("/files/".length())));
    }

    /** Counts the device's starts and answers the ad that is on for this product. */
    private static Object startUp(Backend b, Backend.Request r) {
        JsonObject starts = b.data.getAsJsonObject("starts");
        String devid = r.param("devid");
        starts.addProperty(devid, starts.has(devid) ? starts.get(devid).getAsInt() + 1 : 1);
        JsonObject ad = null;
        for (var e : b.data.getAsJsonArray("ads")) {
            JsonObject candidate = e.getAsJsonObject();
            if (candidate.get("pcode").getAsString().equals(r.param("pcode")) && candidate.get("on").getAsBoolean()) {
                ad = candidate;
                break;
            }
        }
        return ad == null ? Backend.body("code", "0") : Backend.body("code", "1", "ad", ad);
    }

    /** A signature for the user whose token this is; refused when uid and token don't match. */
    private static Object userSig(Backend b, Backend.Request r) {
        JsonObject user = b.userByToken(r.param("token"));
        if (user == null || !user.get("uid").getAsString().equals(r.param("uid"))) {
            return Backend.body("code", "0", "message", "token无效，请重新登录");
        }
        return Backend.body("code", "1", "userSig", Backend.md5("sig_" + r.param("uid") + "_" + r.param("token")));
    }

    /** A file of the data: an image as a PNG of its colour, a video as a stream of its size. */
    static Object file(Backend b, String name) throws IOException {
        JsonObject files = b.data.getAsJsonObject("files");
        if (!files.has(name)) {
            return null;
        }
        JsonObject f = files.getAsJsonObject(name);
        if (f.has("color")) {
            return png(Integer.parseInt(f.get("color").getAsString().substring(1), 16));
        }
        byte[] video = new byte[f.get("size").getAsInt()];
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 31 + name.hashCode());
        }
        return video;
    }

    /** A 32x32 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 32; y++) {
            raw.write(0);
            for (int x = 0; x < 32; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[8192];
        int len = deflater.deflate(buffer);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(data, "IHDR", new byte[]{0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0});
        chunk(data, "IDAT", java.util.Arrays.copyOf(buffer, len));
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] content) throws IOException {
        out.writeInt(content.length);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(content);
        out.writeBytes(type);
        out.write(content);
        out.writeInt((int) crc.getValue());
    }
}
