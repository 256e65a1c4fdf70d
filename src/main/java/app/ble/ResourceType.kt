package app.ble

/** The kind of resource a ResourceRecord describes; its event names it. No code names a kind yet. */
enum class ResourceType
