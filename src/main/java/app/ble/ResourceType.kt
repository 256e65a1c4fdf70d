package app.ble

/** The kind of resource a ResourceRecord describes; its event names it. */
enum class ResourceType
