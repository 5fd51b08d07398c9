package com.velvazo.app.freemusic.model

/**
 * The status server's answer: a test file path with its key, and the hosts to check it on.
 */
class Status(val req: Req?) {
    class Req(val data: Data?)

    /**
     * Any level of the answer may be absent, hence the nullable types. The host list itself is
     * never null.
     */
    class Data(val testfilewifi: String?, val sip: List<String>)
}
