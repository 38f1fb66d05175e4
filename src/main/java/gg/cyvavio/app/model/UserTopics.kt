package gg.cyvavio.app.model

/**
 * FCM topics the user is subscribed to, kept in LocalData's model cache.
 * topicsShortLived maps a topic to the epoch milliseconds after which it expires.
 */
class UserTopics {
	var topics: HashSet<String> = HashSet()

	var topicsShortLived: HashMap<String, Long> = HashMap()
}
