package com.torbedor.app.image.api

/** Where a loaded image came from. */
enum class ImageSource {
  MEMORY, DISK, REMOTE
}
