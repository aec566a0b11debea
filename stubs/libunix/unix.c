/*
 * Stands in for the project's native unix library (cpp/libunix/libunix.so), the part behind
 * NCLib.UnixCI: mkfifo makes a named pipe under a fresh temporary name and returns its path.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <sys/stat.h>
#include <unistd.h>

JNIEXPORT jstring JNICALL Java_NCLib_UnixCI_mkfifo(JNIEnv *env, jobject self)
{
  char name[] = "/tmp/fifoXXXXXX";
  int fd = mkstemp(name);

  if (fd < 0)
    return NULL;
  close(fd);
  unlink(name);
  if (mkfifo(name, 0600) != 0)
    return NULL;
  return (*env)->NewStringUTF(env, name);
}
