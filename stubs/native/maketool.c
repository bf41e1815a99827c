/*
 * maketool.c - stand-in for the app's native world/LevelDB libraries (libleveldb, libmaketool),
 * which are not part of this project. The same file is built as both libraries.
 *
 * It reads and writes no real world format. It keeps just enough state for the Java side to run:
 *  - a handle table of heap objects: DB (a world folder's db/ path), world, building, selected area;
 *    handles are nonzero; handle 0 or an unknown handle gives neutral values (0, nothing emitted);
 *  - a world is a fixed height range [-64, 320) with a flat ground whose top block is y = 63
 *    and a player standing on it at block (8, 64, 8);
 *  - meshes are plain top-face quads: per chunk for a world, per footprint chunk for a building,
 *    per run of selected cells for a selected area; written through NativeRenderer.getFloatBuffer();
 *  - placements are appended as text lines to <db folder>/placements.txt;
 *  - a saved selection is a small text file (header + selected chunk masks).
 * Units: blocks for y and for handle state; vertices use 32 world units per block, 512 per chunk.
 */
#define _POSIX_C_SOURCE 200809L
#include <jni.h>
#include <errno.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define PKG(cls, m) Java_com_galsano_maketoolisoviewer_##cls##_##m
#define MAX_OBJ 256
#define IOE "java/io/IOException"
#define RTE "java/lang/RuntimeException"
#define WORLD_BOTTOM (-64)
#define WORLD_TOP 320   /* exclusive */
#define GROUND 63       /* top solid block of the flat stand-in terrain */

enum kind { K_FREE, K_DB, K_WORLD, K_BUILDING, K_AREA };

typedef struct { int cx, cz; unsigned short rows[16]; } area_chunk; /* rows[x], bit z = selected */

typedef struct {
    int kind;
    char *path;          /* DB/world: db folder (no trailing '/'), building: its file, else NULL */
    int bottom, top;     /* world bottom (inclusive) and top (exclusive), block y */
    int data_top;        /* highest block y holding data */
    int ground;          /* y of the flat ground (world, area) or building bottom */
    float px, py, pz;    /* player position in blocks */
    int vlimit, vpos;    /* vertex output, in floats */
    int chunks_x, chunks_z;               /* building footprint in chunks */
    int placed, last_rot, last_y; float last_x, last_z;   /* world: placements made, last one */
    area_chunk *chunks; int nchunks;      /* selected area */
} obj;

typedef struct { char *name; int id; float uv[6]; } named;
typedef struct { named *e; int n; } map;

static obj *table[MAX_OBJ];
static map uv_map, id_map;
static pthread_mutex_t mtx = PTHREAD_MUTEX_INITIALIZER;

/* ---------- handles ---------- */

static jlong put_obj(obj *o) {
    pthread_mutex_lock(&mtx);
    for (int i = 0; i < MAX_OBJ; i++)
        if (!table[i]) { table[i] = o; pthread_mutex_unlock(&mtx); return (jlong)i + 1; }
    pthread_mutex_unlock(&mtx);
    free(o->path); free(o);
    return 0;
}

/* kind 0 accepts any kind. */
static obj *get(jlong h, int kind) {
    obj *o = NULL;
    if (h < 1 || h > MAX_OBJ) return NULL;
    pthread_mutex_lock(&mtx);
    o = table[h - 1];
    pthread_mutex_unlock(&mtx);
    return (o && (kind == 0 || o->kind == kind)) ? o : NULL;
}

static void free_obj(jlong h, int kind) {
    obj *o = NULL;
    if (h < 1 || h > MAX_OBJ) return;
    pthread_mutex_lock(&mtx);
    o = table[h - 1];
    if (o && (kind == 0 || o->kind == kind)) table[h - 1] = NULL; else o = NULL;
    pthread_mutex_unlock(&mtx);
    if (o) { free(o->path); free(o->chunks); free(o); }
}

static obj *new_obj(int kind) {
    obj *o = calloc(1, sizeof *o);
    if (!o) return NULL;
    o->kind = kind;
    o->bottom = WORLD_BOTTOM; o->top = WORLD_TOP;
    o->ground = o->data_top = GROUND;
    o->px = 8.0f; o->py = GROUND + 1; o->pz = 8.0f;
    return o;
}

/* ---------- helpers ---------- */

static char *jstr(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (!c) return NULL;
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static void strip_slashes(char *p) {
    size_t n = strlen(p);
    while (n > 1 && p[n - 1] == '/') p[--n] = 0;
}

static int floor16(float v) { float q = v / 16; int i = (int)q; return (q < i) ? i - 1 : i; }

static int is_dir(const char *p) { struct stat st; return !stat(p, &st) && S_ISDIR(st.st_mode); }
static int exists(const char *p) { struct stat st; return !stat(p, &st); }

/* mkdir -p; returns 0 on success. */
static int mkdirs(const char *path) {
    char *p = strdup(path);
    if (!p) return -1;
    for (char *s = p + 1; *s; s++)
        if (*s == '/') { *s = 0; if (mkdir(p, 0777) && errno != EEXIST) { free(p); return -1; } *s = '/'; }
    int rc = (mkdir(p, 0777) && errno != EEXIST) ? -1 : 0;
    free(p);
    return rc || !is_dir(path) ? -1 : 0;
}

/* Throws one of the leveldb exceptions (no-argument constructors only). */
static void throw_db(JNIEnv *env, const char *simple) {
    char cname[128];
    snprintf(cname, sizeof cname, "com/galsano/maketoolisoviewer/tools/leveldb/%s", simple);
    jclass c = (*env)->FindClass(env, cname);
    if (!c) return; /* NoClassDefFoundError is pending */
    jmethodID ctor = (*env)->GetMethodID(env, c, "<init>", "()V");
    if (!ctor) return;
    jobject ex = (*env)->NewObject(env, c, ctor);
    if (ex) (*env)->Throw(env, (jthrowable)ex);
}

/* Throws cls with "<what> <arg>: <strerror(errno)>" (no strerror part when errno is 0). */
static void throw_err(JNIEnv *env, const char *cls, const char *what, const char *arg) {
    char msg[512];
    snprintf(msg, sizeof msg, "%s%s%s%s%s", what, arg ? " " : "", arg ? arg : "",
             errno ? ": " : "", errno ? strerror(errno) : "");
    jclass c = (*env)->FindClass(env, cls);
    if (c) (*env)->ThrowNew(env, c, msg);
}

static named *map_put(map *m, const char *name) {
    for (int i = 0; i < m->n; i++) if (!strcmp(m->e[i].name, name)) return &m->e[i];
    named *e = realloc(m->e, (m->n + 1) * sizeof *e);
    if (!e) return NULL;
    m->e = e;
    memset(&e[m->n], 0, sizeof *e);
    if (!(e[m->n].name = strdup(name))) return NULL;
    return &e[m->n++];
}

/* ---------- vertex output ---------- */

/* fpv = floats per vertex: 6 in 3D (x,y,z,u,v,shade), 5 in 2D (x,z,u,v,shade); uv = u,v,u2,v2 */
typedef struct { JNIEnv *env; jobject self; jmethodID get; obj *o; int fpv, ok; float uv[4]; } emitter;

static int emit_begin(emitter *e, JNIEnv *env, jobject self, obj *o, int is3d) {
    memset(e, 0, sizeof *e);
    e->env = env; e->self = self; e->o = o; e->fpv = is3d ? 6 : 5;
    jclass c = (*env)->GetObjectClass(env, self);
    e->get = (*env)->GetMethodID(env, c, "getFloatBuffer", "()Ljava/nio/FloatBuffer;");
    (*env)->DeleteLocalRef(env, c);
    if (!e->get) { (*env)->ExceptionClear(env); return 0; }
    e->uv[2] = e->uv[3] = 1.0f;
    pthread_mutex_lock(&mtx);
    if (uv_map.n > 0) memcpy(e->uv, uv_map.e[0].uv, sizeof e->uv); /* first texture registered */
    pthread_mutex_unlock(&mtx);
    return e->ok = 1;
}

/* One triangle; vertices given as (x, z, u, v) at height y (world units). */
static void tri(emitter *e, float y, const float *a, const float *b, const float *c) {
    JNIEnv *env = e->env;
    if (!e->ok) return;
    /* The upcall may start a new mesh and reset this handle's vertex position. */
    jobject buf = (*env)->CallObjectMethod(env, e->self, e->get);
    if ((*env)->ExceptionCheck(env) || !buf) { e->ok = 0; return; }
    float *base = (*env)->GetDirectBufferAddress(env, buf);
    jlong cap = (*env)->GetDirectBufferCapacity(env, buf);
    int pos = e->o->vpos, n = 3 * e->fpv;
    if (!base || pos < 0 || pos + n > cap || (e->o->vlimit > 0 && pos >= e->o->vlimit)) {
        e->ok = 0;
    } else {
        const float *v[3] = { a, b, c };
        float *w = base + pos;
        for (int i = 0; i < 3; i++) {
            *w++ = v[i][0];
            if (e->fpv == 6) *w++ = y;
            *w++ = v[i][1]; *w++ = v[i][2]; *w++ = v[i][3];
            *w++ = 1.0f; /* shade: full light on top faces */
        }
        e->o->vpos = pos + n;
    }
    (*env)->DeleteLocalRef(env, buf);
}

/* Upward-facing quad over [x0,x1) x [z0,z1), counter-clockwise seen from above. */
static void quad(emitter *e, float x0, float z0, float x1, float z1, float y) {
    float c0[4] = { x0, z0, e->uv[0], e->uv[1] }, c1[4] = { x0, z1, e->uv[0], e->uv[3] };
    float c2[4] = { x1, z1, e->uv[2], e->uv[3] }, c3[4] = { x1, z0, e->uv[2], e->uv[1] };
    tri(e, y, c0, c1, c2);
    tri(e, y, c0, c2, c3);
}

static area_chunk *find_chunk(obj *o, int cx, int cz) {
    for (int i = 0; i < o->nchunks; i++)
        if (o->chunks[i].cx == cx && o->chunks[i].cz == cz) return &o->chunks[i];
    return NULL;
}

static void build(JNIEnv *env, jobject self, jlong h, int cx, int cz, int miny, int maxy, int is3d) {
    obj *o = get(h, 0);
    emitter e;
    if (!o || o->kind == K_DB) return;
    if (is3d && (o->ground < miny || o->ground > maxy)) return; /* layer range excludes the data */
    if (!emit_begin(&e, env, self, o, is3d)) return;
    float x0 = cx * 512.0f, z0 = cz * 512.0f, y = (o->ground + 1) * 32.0f;
    if (o->kind == K_WORLD) {
        quad(&e, x0, z0, x0 + 512, z0 + 512, y);
    } else if (o->kind == K_BUILDING) {
        if (cx >= 0 && cx < o->chunks_x && cz >= 0 && cz < o->chunks_z)
            quad(&e, x0, z0, x0 + 512, z0 + 512, y);
    } else if (o->kind == K_AREA) {
        area_chunk cc, *c = &cc;       /* copied: no lock may be held across the upcalls */
        pthread_mutex_lock(&mtx);
        area_chunk *found = find_chunk(o, cx, cz);
        if (found) cc = *found;
        pthread_mutex_unlock(&mtx);
        if (!found) return;
        for (int x = 0; x < 16; x++)          /* one quad per run of selected cells in a row */
            for (int z = 0; z < 16; ) {
                if (!(c->rows[x] >> z & 1)) { z++; continue; }
                int z1 = z;
                while (z1 < 16 && (c->rows[x] >> z1 & 1)) z1++;
                quad(&e, x0 + x * 32, z0 + z * 32, x0 + (x + 1) * 32, z0 + z1 * 32, y);
                z = z1;
            }
    }
}

/* ---------- MCGamerLauncher ---------- */

JNIEXPORT void JNICALL PKG(MCGamerLauncher, addBlockToMap)(JNIEnv *env, jobject self, jstring name, jint id) {
    char *n = jstr(env, name);
    if (!n) return;
    pthread_mutex_lock(&mtx);
    named *e = map_put(&id_map, n);
    if (e) e->id = id;
    pthread_mutex_unlock(&mtx);
    free(n);
}

JNIEXPORT jboolean JNICALL PKG(MCGamerLauncher, nameIdMapIsEmpty)(JNIEnv *env, jobject self) {
    return id_map.n == 0 ? JNI_TRUE : JNI_FALSE;
}

/* ---------- tools.leveldb.DB ---------- */

/* path is "<world folder>/db/": the world folder must exist; db/ is created if missing. */
JNIEXPORT jlong JNICALL PKG(tools_leveldb_DB, nativeOpen)(JNIEnv *env, jclass cls, jstring jpath) {
    char *path = jstr(env, jpath);
    if (!path || !*path) { free(path); throw_db(env, "InvalidArgumentException"); return 0; }
    strip_slashes(path);
    char *world = strdup(path), *slash = world ? strrchr(world, '/') : NULL;
    if (slash && slash != world) *slash = 0;
    int world_ok = !slash || is_dir(world);
    free(world);
    if (!world_ok) { free(path); throw_db(env, "NotFoundException"); return 0; }
    int file = exists(path) && !is_dir(path);
    if (file) errno = ENOTDIR;
    if (file || mkdirs(path)) { throw_err(env, IOE, "cannot open db", path); free(path); return 0; }
    obj *o = new_obj(K_DB);
    if (!o) { free(path); throw_err(env, IOE, "cannot open db", NULL); return 0; }
    o->path = path;
    jlong h = put_obj(o);
    if (!h) { errno = EMFILE; throw_err(env, IOE, "cannot open db", NULL); }
    return h;
}

JNIEXPORT void JNICALL PKG(tools_leveldb_DB, nativeClose)(JNIEnv *env, jclass cls, jlong h) {
    free_obj(h, K_DB);
}

/* The stand-in stores no player records. */
JNIEXPORT jbyteArray JNICALL PKG(tools_leveldb_DB, nativeGetPlayerFromDB)(JNIEnv *env, jclass cls, jlong h, jlong player)
{ return NULL; }

/* ---------- shower.WorldShower ---------- */

JNIEXPORT jlong JNICALL PKG(shower_WorldShower, nativeCreateWorld)(JNIEnv *env, jobject self, jlong project) {
    if (!project) return 0;
    obj *db = get(project, K_DB), *o = new_obj(K_WORLD);
    if (!o) return 0;
    if (db) o->path = strdup(db->path);
    return put_obj(o);
}

/* ---------- shower.PlacingShower ---------- */

/* Arguments as PlacingShower passes them: (folder, file, isDir, worldTop, topY, bottomY, chunksX,
 * chunksZ). Returns 0 when folder/file does not exist. */
JNIEXPORT jlong JNICALL PKG(shower_PlacingShower, nativeCreateBuilding)(JNIEnv *env, jclass cls,
        jstring folder, jstring file, jboolean isDir, jint worldTop, jint topY, jint bottomY,
        jint chunksX, jint chunksZ) {
    char *f = jstr(env, folder), *n = jstr(env, file);
    size_t len = (f ? strlen(f) : 0) + (n ? strlen(n) : 0) + 2;
    char *p = (f && n) ? malloc(len) : NULL;
    if (p) snprintf(p, len, "%s/%s", f, n);
    free(f); free(n);
    if (!p || !exists(p)) { free(p); return 0; }
    obj *o = new_obj(K_BUILDING);
    if (!o) { free(p); return 0; }
    o->path = p;
    o->bottom = o->ground = bottomY; o->data_top = topY; o->top = worldTop;
    o->chunks_x = chunksX > 0 ? chunksX : 0; o->chunks_z = chunksZ > 0 ? chunksZ : 0;
    o->px = o->py = o->pz = 0;
    return put_obj(o);
}

#define BUILDING_GETTER(name, expr) \
    JNIEXPORT jint JNICALL PKG(shower_PlacingShower, name)(JNIEnv *env, jobject self, jlong h) { \
        obj *o = get(h, K_BUILDING); return o ? (expr) : 0; }
BUILDING_GETTER(nativeGetBuildingBottomY, o->bottom)
BUILDING_GETTER(nativeGetBuildingTopY, o->data_top)
BUILDING_GETTER(nativeGetBuildingLeftX, 0)
BUILDING_GETTER(nativeGetBuildingRightX, o->chunks_x * 16 - 1)   /* inclusive block index */
BUILDING_GETTER(nativeGetBuildingFrontZ, 0)
BUILDING_GETTER(nativeGetBuildingRearZ, o->chunks_z * 16 - 1)

/* ---------- shower.SelectingShower ---------- */

JNIEXPORT jlong JNICALL PKG(shower_SelectingShower, nativeCreateSelectedArea)(JNIEnv *env, jobject self, jlong project) {
    obj *o = new_obj(K_AREA);
    if (!o) return 0;
    o->data_top = WORLD_BOTTOM; /* nothing selected yet */
    return put_obj(o);
}

JNIEXPORT void JNICALL PKG(shower_SelectingShower, nativeLoadChunkArea)(JNIEnv *env, jobject self, jlong h,
        jint cx, jint cz, jobjectArray cells) {
    obj *o = get(h, K_AREA);
    area_chunk c = { cx, cz, { 0 } };
    int any = 0;
    if (!o || !cells) return;
    jsize nx = (*env)->GetArrayLength(env, cells);
    for (jsize x = 0; x < nx && x < 16; x++) {
        jbooleanArray row = (jbooleanArray)(*env)->GetObjectArrayElement(env, cells, x);
        jboolean b[16];
        if (!row) continue;
        jsize nz = (*env)->GetArrayLength(env, row);
        (*env)->GetBooleanArrayRegion(env, row, 0, nz < 16 ? nz : 16, b);
        for (jsize z = 0; z < nz && z < 16; z++) if (b[z]) { c.rows[x] |= 1u << z; any = 1; }
        (*env)->DeleteLocalRef(env, row);
    }
    pthread_mutex_lock(&mtx);
    area_chunk *old = find_chunk(o, cx, cz);
    if (old) *old = c;
    else {
        area_chunk *a = realloc(o->chunks, (o->nchunks + 1) * sizeof *a);
        if (a) { o->chunks = a; a[o->nchunks++] = c; }
    }
    if (any) o->data_top = o->ground;
    pthread_mutex_unlock(&mtx);
}

/* Writes the selection to absPath when its last component is fileName (the caller passes the
 * file's full path), else to absPath/fileName; parent folders are created. Text format:
 *   maketool-stub-selection 1
 *   minChunkX <n>\n minChunkZ <n>\n minLayer <n>\n maxLayer <n>\n chunks <count>
 *   chunk <cx> <cz> <16 hex words: row x = 0..15, bit z set = cell selected>   (one per line) */
JNIEXPORT void JNICALL PKG(shower_SelectingShower, nativeSaveSelectedChunksOnDisk)(JNIEnv *env, jobject self,
        jlong h, jstring jabs, jstring jname, jint minCX, jint minCZ, jint minLayer, jint maxLayer) {
    obj *o = get(h, K_AREA);
    char *abs = jstr(env, jabs), *name = jstr(env, jname), *target = NULL, *dir = NULL;
    if (!abs || !name || !*abs || !*name) goto out;
    strip_slashes(abs);
    const char *base = strrchr(abs, '/');
    base = base ? base + 1 : abs;
    size_t len = strlen(abs) + strlen(name) + 2;
    if (!(target = malloc(len))) goto out;
    if (!strcmp(base, name)) snprintf(target, len, "%s", abs);
    else snprintf(target, len, "%s/%s", abs, name);
    dir = strdup(target);
    char *slash = dir ? strrchr(dir, '/') : NULL;
    if (slash && slash != dir) { *slash = 0; if (mkdirs(dir)) { throw_err(env, RTE, "cannot create folder", dir); goto out; } }
    FILE *f = fopen(target, "w");
    if (!f) { throw_err(env, RTE, "cannot write selection", target); goto out; }
    int count = 0;
    pthread_mutex_lock(&mtx);
    for (int i = 0; o && i < o->nchunks; i++) {
        int any = 0;
        for (int x = 0; x < 16; x++) any |= o->chunks[i].rows[x];
        count += any != 0;
    }
    fprintf(f, "maketool-stub-selection 1\nminChunkX %d\nminChunkZ %d\nminLayer %d\nmaxLayer %d\nchunks %d\n",
            (int)minCX, (int)minCZ, (int)minLayer, (int)maxLayer, count);
    for (int i = 0; o && i < o->nchunks; i++) {
        area_chunk *c = &o->chunks[i];
        int any = 0;
        for (int x = 0; x < 16; x++) any |= c->rows[x];
        if (!any) continue;
        fprintf(f, "chunk %d %d", c->cx, c->cz);
        for (int x = 0; x < 16; x++) fprintf(f, " %04x", c->rows[x]);
        fputc('\n', f);
    }
    pthread_mutex_unlock(&mtx);
    if (fclose(f)) throw_err(env, RTE, "cannot write selection", target);
out:
    free(abs); free(name); free(target); free(dir);
}

/* ---------- play.NativeRenderer ---------- */

#define R(m) PKG(play_NativeRenderer, m)

JNIEXPORT void JNICALL R(nativeSetVertexLimit)(JNIEnv *env, jobject self, jlong h, jint limit) {
    obj *o = get(h, 0); 
    if (o) o->vlimit = limit;
}
JNIEXPORT jint JNICALL R(nativeGetVertexPosition)(JNIEnv *env, jobject self, jlong h) {
    obj *o = get(h, 0); 
    return o ? o->vpos : 0;
}
JNIEXPORT void JNICALL R(nativeSetVertexPosition)(JNIEnv *env, jobject self, jlong h, jint pos) {
    obj *o = get(h, 0); 
    if (o) o->vpos = pos;
}

#define RENDERER_GETTER(type, name, expr) \
    JNIEXPORT type JNICALL R(name)(JNIEnv *env, jobject self, jlong h) { \
        obj *o = get(h, 0); return (o && o->kind != K_DB) ? (expr) : 0; }
RENDERER_GETTER(jint, nativeGetWorldBottom, o->bottom)
RENDERER_GETTER(jint, nativeGetWorldTop, o->top)
RENDERER_GETTER(jint, nativeGetTopY, o->data_top)
RENDERER_GETTER(jfloat, nativeGetPlayerX, o->px)
RENDERER_GETTER(jfloat, nativeGetPlayerY, o->py)
RENDERER_GETTER(jfloat, nativeGetPlayerZ, o->pz)
RENDERER_GETTER(jint, nativeGetPlayerChunkX, floor16(o->px))
RENDERER_GETTER(jint, nativeGetPlayerChunkY, floor16(o->py))
RENDERER_GETTER(jint, nativeGetPlayerChunkZ, floor16(o->pz))

JNIEXPORT jboolean JNICALL R(nativeUVMapIsEmpty)(JNIEnv *env, jclass cls) {
    return uv_map.n == 0 ? JNI_TRUE : JNI_FALSE;
}

/* uv = u, v, u2, v2, 1/regionWidth, 1/atlasWidth */
JNIEXPORT void JNICALL R(nativeSetUV)(JNIEnv *env, jclass cls, jstring name, jfloatArray uv) {
    char *n = jstr(env, name);
    float v[6] = { 0 };
    if (!n || !uv) { free(n); return; }
    jsize len = (*env)->GetArrayLength(env, uv);
    (*env)->GetFloatArrayRegion(env, uv, 0, len < 6 ? len : 6, v);
    pthread_mutex_lock(&mtx);
    named *e = map_put(&uv_map, n);
    if (e) memcpy(e->uv, v, sizeof v);
    pthread_mutex_unlock(&mtx);
    free(n);
}

JNIEXPORT void JNICALL R(nativeBuildChunk2D)(JNIEnv *env, jobject self, jlong h, jint cx, jint cz) {
    build(env, self, h, cx, cz, 0, 0, 0);
}
JNIEXPORT void JNICALL R(nativeBuildChunk3D)(JNIEnv *env, jobject self, jlong h, jint cx, jint cz, jint miny, jint maxy) {
    build(env, self, h, cx, cz, miny, maxy, 1);
}

/* handle = building, world = world handle, rotation in degrees, x/z in world units, y = layer. */
JNIEXPORT void JNICALL R(nativePutBuildingInMinecraft)(JNIEnv *env, jobject self, jlong h, jlong wh,
        jint rotation, jfloat x, jint y, jfloat z) {
    obj *b = get(h, K_BUILDING), *w = get(wh, K_WORLD);
    if (!w) { errno = 0; throw_err(env, IOE, "no world to place into (world handle 0 or unknown)", NULL); return; }
    if (!b) { throw_db(env, "NotFoundException"); return; }
    if (rotation % 90 || rotation < 0 || rotation >= 360) { throw_db(env, "InvalidArgumentException"); return; }
    int top = y + (b->data_top - b->bottom);
    if (y < w->bottom || top >= w->top) { throw_db(env, "InvalidArgumentException"); return; }
    if (w->path) {
        size_t len = strlen(w->path) + 32;
        char *p = malloc(len);
        if (!p) { throw_err(env, IOE, "cannot place", NULL); return; }
        snprintf(p, len, "%s/placements.txt", w->path);
        FILE *f = fopen(p, "a");
        if (!f) { throw_err(env, IOE, "cannot write", p); free(p); return; }
        fprintf(f, "place building=%s rotation=%d x=%.1f y=%d z=%.1f chunks=%dx%d layers=%d..%d\n",
                b->path, (int)rotation, (double)x, (int)y, (double)z, b->chunks_x, b->chunks_z, b->bottom, b->data_top);
        int bad = fclose(f);
        if (bad) throw_err(env, IOE, "cannot write", p);
        free(p);
        if (bad) return;
    }
    w->placed++; w->last_rot = rotation; w->last_x = x; w->last_y = y; w->last_z = z;
    if (top > w->data_top) w->data_top = top;
}

JNIEXPORT void JNICALL R(nativeDispose)(JNIEnv *env, jobject self, jlong h) {
    obj *o = get(h, 0);
    if (o && o->kind != K_DB) free_obj(h, o->kind);
}
