// Plain stand-in for the servers the app calls: its own API (SMS sign-in, feedback, tourists,
// configs), the pet data API and the image recognition service with its oauth token. One small
// HTTP server on 127.0.0.1; every answer is computed from its request. Point the app at it with
// HostConfig.url = server.url.
package standin

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.CRC32
import kotlin.random.Random

class StandInServer : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val gson = Gson()

    /** The code last sent to each phone. */
    val smsCodes = ConcurrentHashMap<String, String>()

    /** Each feedback received, as sent. */
    val feedbacks = CopyOnWriteArrayList<Map<*, *>>()

    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> exchange.use { respond(it) } }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun respond(exchange: HttpExchange) {
        val query = form(exchange.requestURI.rawQuery)
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val fields = if (exchange.requestHeaders.getFirst("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true) form(body) else emptyMap()
        val answer = answer(exchange.requestURI.path, query, fields, body, exchange.requestHeaders.getFirst("reqimei"))
        val bytes = gson.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(if (answer == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun form(text: String?): Map<String, String> = text.orEmpty().split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    private fun hash(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
        .joinToString("") { "%02x".format(it) }.take(32)

    private fun api(code: Int, message: String, data: Any?) = mapOf("code" to code, "message" to message, "data" to data)

    private fun answer(path: String, query: Map<String, String>, fields: Map<String, String>, body: String, imei: String?): Any? =
        when (path.substringAfterLast('/')) {
            "sendAuthSms.json" -> {
                val phone = query["phoneNumber"].orEmpty()
                // No text message goes out: the six-digit code is only kept in smsCodes, where a
                // test can read it and then sign in with it.
                if (!Regex("^1[3-9]\\d{9}$").matches(phone)) api(400, "手机号格式错误", null)
                else api(200, "验证码已发送", null).also { smsCodes[phone] = "%06d".format(Random.nextInt(1000000)) }
            }
            "phoneLoginAccount.json" -> {
                val phone = query["phoneNumber"].orEmpty()
                if (smsCodes[phone] == null || smsCodes[phone] != query["code"]) api(401, "验证码错误", null)
                else api(200, "登录成功", mapOf("token" to hash(phone + query["code"]), "phone" to phone))
            }
            "touristsRegisterOrGetInfo.json" -> api(200, "ok", mapOf("token" to hash(imei + body), "phone" to null))
            "add.json" -> {
                val feedback = gson.fromJson(body, Map::class.java)
                if ((feedback["content"] as? String).isNullOrBlank()) api(400, "反馈内容不能为空", null)
                else api(200, "ok", "反馈#" + feedbacks.size + "已收到").also { feedbacks.add(feedback) }
            }
            "list.json" -> api(200, "ok", mapOf("configs" to (gson.fromJson(body, Map::class.java)["keys"] as? List<*>).orEmpty()
                .associate { it.toString() to hash(it.toString()).take(8) }))
            "getConfig.json" -> api(200, "ok", listOf("privacy", "agreement").map { mapOf("name" to it, "url" to url + it + ".html") })
            "query" -> mapOf("status" to 0, "msg" to "ok", "result" to mapOf("name" to query["name"], "id" to hash(query["name"].orEmpty()).take(6)))
            "byclass" -> mapOf("status" to 0, "msg" to "ok", "result" to (1..(query["pagesize"]?.toIntOrNull() ?: 0)).map {
                // Pet names are made up, not looked up: type 3, page 2 and pagesize 10 give
                // pet-3-11 to pet-3-20.
                mapOf("type" to query["type"], "name" to "pet-" + query["type"] + "-" + (((query["page"]?.toIntOrNull() ?: 1) - 1) * (query["pagesize"]?.toIntOrNull() ?: 0) + it))
            })
            "token" -> mapOf("access_token" to hash(query.toSortedMap().toString()), "expires_in" to 2592000, "timestamp" to System.currentTimeMillis().toString())
            else -> image(path.substringAfterLast('/'), fields)
        }

    /** A recognition answer made from the image's bytes: its CRC is the log id and names the result. */
    private fun image(kind: String, fields: Map<String, String>): Any? {
        // Nothing is recognised: each answer's name or number comes from the CRC of the image
        // bytes, so the same image bytes get the same answer every time.
        val bytes = Base64.getDecoder().decode(fields["image"] ?: return null)
        val crc = CRC32().apply { update(bytes) }.value
        val tag = "%08x".format(crc)
        // stretch_restore sends the image's bytes back reversed, not a restored picture.
        val result: Pair<String, Any> = when (kind) {
            "car" -> "result" to listOf(mapOf("name" to "车型-$tag", "score" to bytes.size % 100 / 100.0))
            "redwine" -> "result" to mapOf("wineNameCn" to "红酒-$tag")
            "seal" -> "result" to listOf(mapOf("major" to mapOf("words" to "印章-$tag")))
            "vehicle_certificate" -> "words_result" to mapOf("VinNo" to tag.uppercase())
            "business_license" -> "words_result" to mapOf("单位名称" to "企业-$tag")
            "stretch_restore" -> "image" to Base64.getEncoder().encodeToString(bytes.reversedArray())
            else -> return null
        }
        return mapOf("log_id" to crc, result)
    }
}
