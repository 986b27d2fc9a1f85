/*
 * Static HTTP helpers built on HttpURLConnection: one sends a URL-encoded form by POST, and the
 * others issue GETs and hand back the body as text, bytes or an open stream. Each sets a 6000 ms
 * connect timeout and returns null for any status other than 200, so callers must check for null.
 * readStream drains a stream into a byte array and closes it, and the text and image helpers go
 * through it. Methods that return an InputStream leave reading and closing it to the caller.
 */
package net.evrabex.zombietsunami.tool;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NetTool {
    /**
     *模拟表单提交
     */
    public static InputStream sendPostRequest(String url,Map<String, String> params, String encoding) throws Exception {
        //1.得到需要提交的参数
        StringBuilder data = new StringBuilder();
        // Each entry becomes key=value& and only the value is URL-encoded with the given encoding,
        // so {q: "a b"} gives q=a+b&.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            data.append(entry.getKey()).append("=");
            data.append(URLEncoder.encode(entry.getValue(), encoding));
            data.append('&');
        }
        // Drops the trailing '&'; an empty map leaves length 0, so deleteCharAt(-1) throws
        // StringIndexOutOfBoundsException.
        data.deleteCharAt(data.length() - 1);
        // Content-Length below is taken from this array, so the bytes written must be exactly
        // these.
        byte[] entity = data.toString().getBytes();
        //2.找到路径
        URL ur = new URL(url);
        //3.创建http连接
        HttpURLConnection conn = (HttpURLConnection)ur.openConnection();

        conn.setConnectTimeout(6*1000);
        //4.对其设置
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Length", String.valueOf(entity.length));
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        //5.将参数写对应输出流
        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
        // The finally block closes the request stream even when write or flush throws.
        try {
            outStream.write(entity);
            outStream.flush();
        } finally {
            outStream.close();
        }
        //6.得到返回状态码
        System.out.println(conn.getResponseCode());
        // The first getResponseCode call sends the request and reads the status line, and this
        // second call returns the same cached value.
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        }
        return null;
    }

    /**
     * 从Stream中读取数据
     */
    public static String getTextContent(InputStream is, String charset) throws Exception {
        byte[] data = readStream(is);
        return new String(data, charset);
    }

    public static String getTextContent2(String path, String charset) throws Exception {
        //1.找到路径
        URL url = new URL(path);
        //2.根据该路径获得连接
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        //3.设置参数
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(6*1000);
        //4.得到状态码对象
        System.out.println(conn.getResponseCode());
        if (conn.getResponseCode() == 200) {
            //获取请求的网址对应的输入流
            InputStream ins = conn.getInputStream();
            byte[] data = readStream(ins);
            return new String(data, charset);
        }
        return null;
    }

    public static InputStream getContent(String path) throws Exception {
        //1.找到路径
        URL url = new URL(path);
        //2.根据该路径获得连接
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        //3.设置参数
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(6*1000);
        //4.得到状态码对象
        System.out.println(conn.getResponseCode());
        if (conn.getResponseCode() == 200) {
            //获取请求的网址对应的输入流
            return conn.getInputStream();
        }
        return null;
    }

    public static InputStream getContentImputStream(String path, String charset) throws Exception {
        //1.找到路径
        URL url = new URL(path);
        //2.根据该路径获得连接
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        //3.设置参数
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(6*1000);
        //4.得到状态码对象
        System.out.println(conn.getResponseCode());
        if (conn.getResponseCode() == 200) {
            //获取请求的网址对应的输入流
            return conn.getInputStream();
        }
        return null;
    }
    /**
     * 获取图片内容
     */
    public static byte[] getImage(String path) throws Exception {
        // Unlike the other GETs it does not print the status code, and on 200 it reads the whole
        // body into memory through readStream.
        URL url = new URL(path);
        //2.根据该路径获得连接
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        //3.设置参数
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(6*1000);
        //4.得到状态码对象
        if (conn.getResponseCode() == 200) {
            //获取请求的网址对应的输入流
            return readStream(conn.getInputStream());
        }
        return null;
    }

    /**
     * 从输入流中读取静态资源
     */
    public static byte[] readStream(InputStream is) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Reads in 1024-byte chunks and writes only the num bytes actually read, so a 2500-byte
        // body arrives as 1024, 1024 and 452.
        byte[] buffer = new byte[1024];
        int num = 0;
        try {
            while ((num = is.read(buffer)) != -1) {
                baos.write(buffer, 0, num);
            }
        } finally {
            // Closes the input even if a read fails, so callers must not close or reuse it.
            is.close();
        }
        // Closing a ByteArrayOutputStream has no effect; toByteArray still returns the collected
        // bytes, which are empty for an empty stream.
        baos.close();
        return baos.toByteArray();
    }
}
