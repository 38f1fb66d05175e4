/*
 * Finds the first platform in the list with a given name or id, else null.
 */
package gg.cyvavio.app.model.response.platforms

class PlatformsStore(val list: List<Platform>) {
  fun find(name: String): Platform? {
    return list.find { it.name == name }
  }

  fun find(id: Int): Platform? {
    return list.find { it.id == id }
  }
}
