// Stand-in for the app's backend (Constant.baseUrl), which can't be had: an in-memory HTTP server over seed.json.
package com.raltazo.stub

import com.google.gson.*
import com.sun.net.httpserver.*
import java.io.File
import java.net.*
import java.util.UUID

object Backend {
    private class Err(val code: Int, msg: String) : Exception(msg)

    private fun fail(msg: String): Nothing = throw Err(1, msg)

    private val gson = Gson()
    private val protected = setOf("/agents", "/order", "/orders", "/overdue", "/pay/wx", "/pay/ali")
    private val users = HashMap<String, String>()
    private val tokens = HashMap<String, String>()
    private val tickets = HashMap<String, List<String>>()
    private var next = 100
    private var server: HttpServer? = null
    private lateinit var seed: JsonObject
    private lateinit var goods: List<JsonObject>

    @JvmStatic
    fun main(args: Array<String>) {
        start(args.firstOrNull()?.toInt() ?: 18090)
        Thread.currentThread().join()
    }

    @Synchronized
    fun start(port: Int) {
        if (server != null) return
        val s = HttpServer.create(InetSocketAddress(port), 0)
        seed = gson.fromJson(File("stubs/backend/seed.json").readText(), JsonObject::class.java)
        seed["users"].asJsonArray.forEach { it.asJsonObject.let { u -> users[u["mobile"].asString] = u["password"].asString } }
        goods = seed["goods"].asJsonArray.map { g ->
            g.asJsonObject.also { it.addProperty("image", "http://localhost:${s.address.port}/img/${it["id"].asString}.png") }
        }
        s.createContext("/") { it.handle() }
        s.start()
        server = s
    }

    private fun HttpExchange.handle() {
        try {
            val path = requestURI.path
            if (path.startsWith("/img/")) return send(200, File("stubs/backend/goods.png").readBytes(), "image/png")
            val m = form(requestURI.rawQuery) + form(String(requestBody.readBytes()))
            fun p(k: String) = m[k].orEmpty()
            val user = if (path in protected) tokens[requestHeaders.getFirst("token")] ?: throw Err(401, "登录已失效") else ""
            val data: Any? = when ("$requestMethod $path") {
                "POST /sms/send" -> {
                    if (!p("mobile").matches(Regex("\\d{11}"))) fail("手机号格式错误")
                    val code = "${(100000..999999).random()}"
                    println("SMS to ${p("mobile")}: $code")
                    uuid().also { tickets[it] = listOf(p("mobile"), p("type"), code) }
                }
                "POST /login/code" -> login(check(m))
                "POST /login/account" -> {
                    if (p("password").isEmpty() || users[p("mobile")] != p("password")) fail("账号或密码错误")
                    login(p("mobile"))
                }
                "POST /login/wechat" -> login("wx_" + p("code").ifEmpty { fail("微信登录失败") })
                "POST /password/reset" -> check(m).also { users[it] = p("password") }
                "GET /goods" -> page(goods.filter { p("keyword") in it["name"].asString }, m)
                "GET /relationships" -> seed["relationships"]
                "GET /agents" -> seed["agents"]
                "POST /order" -> {
                    val g = goods.find { it["id"].asString == p("goods_id") } ?: fail("商品不存在")
                    val o = mapOf(
                        "order_num" to "O${++next}", "goods_name" to g["name"], "paid_stage" to 0,
                        "total_stage" to g["total_stage"], "total_amount" to g["price"], "status" to "5"
                    )
                    gson.toJsonTree(o).asJsonObject.also { mine(user).add(it) }
                }
                "GET /order" -> order(user, p("order_num"))
                "GET /orders" -> page(mine(user).reversed(), m)
                "GET /overdue" -> seed["overdue"].asJsonArray.filter { it.asJsonObject["order_num"].asString == p("order_num") }
                "POST /pay/wx" -> {
                    order(user, p("order_num"))
                    mapOf(
                        "partnerId" to "1900000000", "prepayId" to uuid(), "packageValue" to "Sign=WXPay",
                        "nonceStr" to uuid(), "sign" to uuid(), "timestamp" to "${System.currentTimeMillis() / 1000}"
                    )
                }
                "POST /pay/ali" -> order(user, p("order_num")).let {
                    "out_trade_no=${it["order_num"].asString}&total_amount=${it["total_amount"].asString}&sign=${uuid()}"
                }
                else -> fail("接口不存在")
            }
            send(200, reply(0, "ok").apply { add("data", gson.toJsonTree(data)) })
        } catch (e: Err) {
            send(if (e.code == 1) 200 else e.code, reply(e.code, e.message!!))
        } catch (e: Exception) {
            send(500, reply(500, "系统错误"))
        }
    }

    private fun check(m: Map<String, String>): String {
        val t = tickets[m["ticket"]]
        if (t == null || t[0] != m["mobile"] || t[2] != m["code"]) fail("验证码错误")
        tickets.remove(m["ticket"])
        return t[0]
    }

    private fun login(mobile: String) = uuid().let {
        tokens[it] = mobile
        mapOf("token" to it, "mobile" to mobile)
    }

    private fun mine(user: String) = seed["orders"].asJsonObject.run { getAsJsonArray(user) ?: JsonArray().also { add(user, it) } }

    private fun order(user: String, num: String) =
        mine(user).map { it.asJsonObject }.find { it["order_num"].asString == num } ?: fail("订单不存在")

    private fun <T> page(list: List<T>, m: Map<String, String>): List<T> {
        val size = m.getValue("size").toInt()
        return list.drop((m.getValue("page").toInt() - 1) * size).take(size)
    }

    private fun uuid() = UUID.randomUUID().toString()

    private fun form(s: String?) = s.orEmpty().split('&').associate { dec(it.substringBefore('=')) to dec(it.substringAfter('=')) }

    private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun reply(code: Int, msg: String) = JsonObject().apply { addProperty("code", code); addProperty("message", msg) }

    private fun HttpExchange.send(status: Int, body: Any, type: String = "application/json; charset=utf-8") {
        val bytes = body as? ByteArray ?: body.toString().toByteArray()
        responseHeaders.add("Content-Type", type)
        sendResponseHeaders(status, bytes.size.toLong())
        responseBody.use { it.write(bytes) }
    }
}
