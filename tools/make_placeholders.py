#!/usr/bin/env python3
"""Writes the placeholder art and sounds that the game loads, under src/main/assets.

Each image is one solid shape of the size the code asks for (64x64 where it names no size), its
colour taken from its name, so that things and a control's states (_h, _d, -checked ...) differ;
each atlas (.txt pack) gets one page with a solid block per region; each sound is a short silent
MP3. The names come from the Java sources (literal paths, constants folded), from the naming rules
the code applies to the game data file's rows, and from a few paths the code builds at run time.
Last it writes "assetList", the list of bundled files that the asset resolver reads.
Art the game downloads instead of shipping (the promoted games' pictures) goes to stubs/server/art,
where the server stand-in serves it.

Run again after the game data file or the sources change:  python3 tools/make_placeholders.py
"""
import colorsys
import hashlib
import json
import os
import re
import struct
import zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src', 'main', 'java')
OUT = os.path.join(ROOT, 'src', 'main', 'assets')
DATA_FILE = os.path.join(OUT, 'data', 'db_070212.json')
DEFAULT_SIZE = 64
ART_FOLDERS = ('ui', 'misc', 'packs', 'bgs', 'defaults', 'collectables')

images = {}   # path -> [width, height]; 0 where the code names no size
served = {}   # path -> (width, height): art the server stand-in serves for download, not bundled
SERVED_OUT = os.path.join(ROOT, 'stubs', 'server', 'art')
atlases = {}  # path -> {region: [width, height]}


def need(path, w=0, h=0):
	"""An image the code loads; high resolution copies are left out (the code falls back to 1x)."""
	if path.split('/')[0].endswith('_highres') or '#' in path:
		return
	old = images.setdefault(path, [0, 0])
	old[0], old[1] = max(old[0], w), max(old[1], h)


def region(atlas, name, w=0, h=0):
	if atlas.split('/')[0].endswith('_highres'):
		return
	old = atlases.setdefault(atlas, {}).setdefault(name, [0, 0])
	old[0], old[1] = max(old[0], w), max(old[1], h)


def pack(name, region_name, w=0, h=0):
	"""PackedAsset.get(name, region): the atlas packs/<name>/pack.txt."""
	region('packs/' + name + '/pack.txt', region_name, w, h)


# ---- the Java sources ----

TOKEN = re.compile(r'("(?:\\.|[^"\\\n])*"|\'(?:\\.|[^\'\\\n])+\')|//[^\n]*|/\*.*?\*/', re.S)


def read_sources():
	sources = {}
	for folder, _, names in os.walk(SRC):
		for name in names:
			if name.endswith('.java'):
				with open(os.path.join(folder, name), encoding='utf-8', errors='replace') as f:
					sources[os.path.join(folder, name)] = TOKEN.sub(lambda m: m.group(1) or ' ', f.read())
	return sources


def fold(sources):
	"""Puts string and int constants in place and joins "a" + "b", so that built paths read whole."""
	strings, ints = {}, {}
	for path, text in sources.items():
		cls = os.path.basename(path)[:-5]
		for name, value in re.findall(r'static\s+(?:final\s+)?String\s+(\w+)\s*=\s*("[^"]*")\s*;', text):
			strings[cls + '.' + name] = value
		for name, value in re.findall(r'static\s+final\s+int\s+(\w+)\s*=\s*(\d+)\s*;', text):
			ints[cls + '.' + name] = value
	strings['IntlUtils.LOCALE'] = '"en"'
	folded = {}
	for path, text in sources.items():
		cls = os.path.basename(path)[:-5]
		text = re.sub(r'\b(\w+)\.([A-Z][A-Z0-9_]*)\b',
			lambda m: strings.get(m.group(0), ints.get(m.group(0), m.group(0))), text)
		text = re.sub(r'(?<![.\w])([A-Z][A-Z0-9_]*|quest\w*Banner)\b(?!\s*=[^=])',
			lambda m: strings.get(cls + '.' + m.group(1), ints.get(cls + '.' + m.group(1), m.group(1))), text)
		text = re.sub(r'Config\.scale\(\s*(\d+)\s*\)', r'\1', text)
		text = fold_locals(text)
		for pattern, join in ((r'([(,]\s*)(\d+)\s*([*/])\s*([1-9]\d*)(?=\s*[,)*/])', lambda m: m.group(1) + str(
					int(m.group(2)) * int(m.group(4)) if m.group(3) == '*' else int(m.group(2)) // int(m.group(4)))),
				(r'"([^"]*)"\s*\+\s*"([^"]*)"', lambda m: '"' + m.group(1) + m.group(2) + '"')):
			while re.search(pattern, text):
				text = re.sub(pattern, join, text)
		folded[path] = fold_locals(text)
	return folded


def fold_locals(text):
	"""A local String set once to a literal stands for that literal."""
	for name, value in re.findall(r'\bString\s+(\w+)\s*=\s*("[^"]*")\s*;', text):
		if len(re.findall(r'\b' + name + r'\s*=[^=]', text)) == 1:
			text = re.sub(r'(?<![.\w"])' + name + r'\b(?!\s*=[^=])', value, text)
	return text


def drop_unused_ui_assets(sources):
	"""UiAsset.initialize() makes every UI asset; only those some code uses are ever loaded."""
	key = [path for path in sources if path.endswith(os.sep + 'assets' + os.sep + 'UiAsset.java')][0]
	text = sources[key]
	used = set()
	for path, other in sources.items():
		if path != key:
			used.update(re.findall(r'UiAsset\.([A-Z][A-Z0-9_]*)\b', other))
	for m in re.finditer(r'\b([A-Z][A-Z0-9_]*)\b', text):
		after = text[m.end():m.end() + 40]
		before = text[max(0, m.start() - 40):m.start()]
		if not re.match(r'\s*=[^=]', after) and not re.search(r'UiAsset\s+$', before):
			used.add(m.group(1))
	for plan in load_data().get('plans') or []:          # JackpotPopup, ThreeDoorChoicePopup: getAssetByName(cost resource + ...)
		if plan.get('name') in ('jackpot_ticket', 'three_door_ticket'):
			cost = next((r for r in ('binoculars', 'gold', 'silver') if plan.get('cost' + r.capitalize())), 'crystal')
			used.update({cost.upper() + '_INSET_FEATURE', cost.upper() + '_INSET_FEATURE_H'})
	made = r'\b([A-Z][A-Z0-9_]*)\s*=\s*new\s+UiAsset\((?:[^;]*?)\);'
	last = {m.group(1): m.group(0).split('(')[1].split(',')[0] for m in re.finditer(made, text)}  # its file at the last assignment
	sources[key] = re.sub(made, lambda m: m.group(0) if m.group(1) in used and last[m.group(1)] == m.group(0).split('(')[1].split(',')[0] else ';', text)


NUM = r'\s*(\d+)\s*'
STR = r'\s*"([^"]+)"\s*'


def scan_sources():
	sources = fold(read_sources())
	drop_unused_ui_assets(sources)
	for text in sources.values():
		for _, path, default, x, y, w, h in re.findall(r'(new\s+UiAsset|TextureAsset\.get|NinePatchImage\.get)\('
				+ r'(?:' + STR + r'|\s*[\w.]+\s*),(?:' + STR + r',)?' + NUM + ',' + NUM + ',' + NUM + ',' + NUM, text):
			for p in (path, default):
				if p:
					need(p, int(x) + int(w), int(y) + int(h))
		for _, name, reg, default, w, h in re.findall(r'(new\s+UiAsset|PackedAsset\.get)\(' + STR + ',' + STR
				+ r'(?:,' + STR + r')?(?:,' + NUM + ',' + NUM + r')?\)', text):
			if not re.search(r'\.(png|jpg)$', name):
				for r in (reg, default):
					if r:
						pack(name, r, int(w or 0), int(h or 0))
		for path, default in re.findall(r'TextureAsset\.get\((?:' + STR + r'|\s*[\w.]+\s*),' + STR + r',\s*(?:true|false)', text):
			for p in (path, default):
				if p:
					need(p)
		for literal in re.findall(r'"([^"\s]+)"', text):
			top = literal.split('/')[0]
			if top in ART_FOLDERS and re.search(r'/[^/]+\.(png|jpg)$', literal):
				need(literal)
			elif top in ART_FOLDERS and literal.endswith('.txt'):
				atlases.setdefault(literal, {})


# ---- paths built at run time, and the game data file's rows ----

TILE_W, TILE_H = 64, 32  # Config.BASETILE_IMAGE_WIDTH / HEIGHT over BASETILE_ISO_SIZE


def add_built_paths():
	need('misc/logo.png', 800, 480)                      # LoadingScreen: splash logo
	for code in ('en', 'ru', 'es', 'fr', 'de', 'ko', 'ja'):  # loading art, "_" + locale (IntlLanguages)
		need('misc/LoadingScreen_%s.jpg' % code, 800, 480)
	need('misc/LoadingScreen_location_switch.jpg', 800, 480)
	need('misc/loading_text.png', 160, 32)               # "loading" image on the resume screen
	need('bgs/basetiles.png', 512, 256)                  # FluidStage: 2x2 cells of 256x128
	need('bgs/snow_basetiles.png', 512, 256)             # the same for GameLocation.SNOW (its prefix)
	need('bgs/tile.png', TILE_W, TILE_H)                 # TiledAsset.BASE_TILE
	for i in range(1, 4):                                # UserAssetRenderer: SECOND_BORDER_IMAGE_COUNT
		need('bgs/secondborder_%d.png' % i, TILE_W, TILE_H)
	for spinner in ('loaderlogogreen', 'loaderlogogray'):  # SpriteAsset spinners: atlases without extension
		for i in range(4):
			region('misc/' + spinner, 'frame', 64, 64)
	atlases.setdefault('misc/location_switch.txt', {})   # GameLocation.DEFAULT's travel animation
	for doors in ('opening', 'closing'):                 # ThreeDoorChoicePopup: "packs" + ...
		atlases.setdefault('packs/three_door/%s-3-door-pack.txt' % doors, {})
	footprints = {(1, 1), (2, 2)}
	data = load_data()
	for asset in data.get('assets', []):
		x, y = asset.get('numTilesX', 1) or 1, asset.get('numTilesY', 1) or 1
		footprints.update({(x, y), (y, x)})
	for x, y in footprints:                              # DraggableActor: footprint shown while dragging
		need('bgs/freetiles_%dx%d.png' % (x, y), x * TILE_W, y * TILE_H)
		need('bgs/obstructedtiles_%dx%d.png' % (x, y), x * TILE_W, y * TILE_H)
	add_resource_paths()
	add_data_paths(data)


def load_data():
	if not os.path.exists(DATA_FILE):
		return {}
	with open(DATA_FILE, encoding='utf-8') as f:
		data = json.load(f)
	return data.get('jsonObject', data)


def ref(value):
	"""A row's link to another row: {"id": ...} or the id itself."""
	return value.get('id') if isinstance(value, dict) else value


RESOURCES = ('silver', 'gold', 'crystal', 'binoculars', 'xp', 'happiness')  # DbResource.Resource
MARKET = 120  # Config.MARKET_ITEM_IMAGE_WIDTH / HEIGHT


def add_resource_paths():
	"""DbResource.Resource's art: HUD plates, shop tabs, shop headers, doobers, large icons."""
	need('doobers/placeholder_last.png', 128, 128)
	for r in RESOURCES:
		for suffix in ('', '-h', '-d'):
			pack('a-hud', 'a-' + r + 'Data' + suffix)
			pack('resources_shop', r + '-button-large' + suffix)
		pack('category_shop', 'shop-' + r + 'display')
		pack('category_shop', r + '-head')
		pack('category_shop', 'shop-' + r + '-small')
		pack('resources_shop/' + r, r)
		for index in range(5):
			pack('resource', '%d-%s' % (index, r))
		need('doobers/%s_last_new.png' % r, 128, 128)
		need('doobers/%s_multi.png' % r, 64, 64)
		need('resources/%s_button_large_new.png' % r, 64, 64)


def add_data_paths(data):
	"""The art that the game data file's rows name, by the rules of the db classes."""
	rows = lambda table: data.get(table) or []
	category = {a['id']: ref(a.get('assetCategory')) for a in rows('assets')}
	tiles = {a['id']: (a.get('numTilesX') or 1, a.get('numTilesY') or 1) for a in rows('assets')}
	for c in rows('assetCategories'):                    # AssetCategory: market tabs
		need('ui/market/%s.png' % c['id'], MARKET, MARKET)
		need('ui/market/%s_h.png' % c['id'], MARKET, MARKET)
	for a in rows('assets'):                             # Asset: market image
		need('%s/%s_market.png' % (category[a['id']], a['id']), MARKET, MARKET)
	levels, state_asset = {}, {}
	for st in rows('assetStates'):
		state_asset[st['id']] = ref(st.get('asset'))
	for table in ('assetStateCosts', 'assetStateRewards', 'assetStateCollectables', 'assetStateProperties'):
		for row in rows(table):
			asset = state_asset.get(ref(row.get('assetState', row.get('assetStateId'))))
			levels[asset] = max(levels.get(asset, 1), row.get('level') or 1)
	for row in rows('assetProperties'):
		levels[row['assetId']] = max(levels.get(row['assetId'], 1), row.get('level') or 1)
	contracts = {}
	for row in rows('assetContractitems'):
		contracts.setdefault(ref(row['asset']), []).append(ref(row['contractitem']))
	for st in rows('assetStates'):                       # AssetState: the town art, per level and contract
		asset = ref(st['asset'])
		x, y = tiles.get(asset, (1, 1))
		w = (x + y) * TILE_W // 2
		for level in range(1, levels.get(asset, 1) + 2):  # +1: the upgrade popup shows the next level
			base = '%s/%s_%s' % (category.get(asset), asset, st['state']) + ('_%d' % level if level > 1 else '')
			need(base + '.png', w, w)
			for item in contracts.get(asset, []):
				need(base + '_' + item + '.png', w, w)
	for c in rows('collectables'):                       # Collectable: icon in four sizes
		for suffix, size in (('', MARKET), ('_small', MARKET // 2), ('_med', MARKET * 3 // 4), ('_mini', MARKET // 4)):
			need('collectables/%s%s.png' % (c['id'], suffix), size, size)
	for act in rows('activities'):                       # Activity: callout and speed-up icons
		need('ui/activities/%s.png' % act['id'], MARKET, MARKET)
		need('ui/activities/speedup_%s.png' % act['id'], MARKET, MARKET)
	for h in rows('helpers'):                            # Helper: market image
		need('boundhelpers/%s_market.png' % h['id'], MARKET, MARKET)
	for c in rows('contractitems'):                      # Contractitem: market image and its own picture
		need('contracts/%s_market.png' % c['id'], MARKET, MARKET)
		need('contracts/%s.png' % c['id'], MARKET, MARKET)
	made = {c['id']: c.get('item') for c in rows('contractitems')}
	for st in rows('assetStates'):                       # GeneratorActor: the harvest callout names the item made
		if ref(st.get('activity')) == 'harvest':
			for contract in contracts.get(ref(st['asset']), []):
				need('ui/activities/harvest_%s.png' % made.get(contract), MARKET, MARKET)
	for sa in rows('spriteAnimations'):                  # SpriteAnimation: helper and citizen animations
		folder = {'helper': 'helpers', 'citizen': 'citizens'}.get(sa.get('type'))
		if folder:
			region('%s/%s/%s.txt' % (folder, sa['target'], sa['activity']), sa['name'], 64, 96)
		elif sa.get('type') == 'asset' and sa['target'] in category:
			activity = '_' + sa['activity'] if sa.get('activity') else ''
			region('%s/anim_%s%s.txt' % (category[sa['target']], sa['target'], activity), sa['name'], 64, 64)
	for q in rows('quests'):                             # Quest: icon and announcer
		for name in (q.get('questIcon'), q.get('questAnnouncer')):
			if name:
				need('quests/%s.png' % name, 76, 72)
	for d in rows('questDialogs'):                       # QuestDialog: announcer image
		need('ui/quest/quest_intro/%s.png' % d['name'], 512, 512)
	for lv in rows('levels'):                            # XpPopUp: level-up announcer
		if lv.get('levelAnnouncer'):
			need('ui/quest/rewards/%s.png' % lv['levelAnnouncer'], 310, 211)
	for name, w, h in (('inset', 710, 373), ('border', 484, 341), ('Play_button', 462, 58), ('Play_later', 242, 58)):
		need('ui/newxpromo/%s.png' % name, w, h)        # LaunchXpromoPopUp: assetPath + "/..."
	for g in rows('crossPromoGames'):                    # LaunchXpromoPopUp: the promoted game's art, downloaded
		served['ui/xpromo/' + g['gameNameImage']] = (554, 325)
		if g.get('resourceImage'):
			served['ui/xpromo/' + g['resourceImage']] = (182, 193)
	for g in rows('moreGames'):                          # SettingsMiscPopUp: the game's icon
		need('ui/moregames/%s.png' % g['name'].replace(' ', '').replace('\n', '').lower(), 100, 100)
	for b in rows('contentBundles'):                     # ThemedContentPopup: the bundle's art, "_hurry" in its last week
		need('ui/themed_content/%s_popupbg.png' % b['id'], 758, 385)
		need('ui/themed_content/%s_hurry_popupbg.png' % b['id'], 758, 385)
		need('ui/themed_content/%s_HUD.png' % b['id'])        # ThemedContentHUDIcon
	for f in rows('featuresAndSales'):
		if f.get('featureName') == 'resource_sale' and f.get('extraInfo'):  # ResourceSalePopUp: the sale's resource
			need('ui/sale/sale_%s_original.png' % f['extraInfo'], 128, 128)
			need('ui/sale/sale_%s_more.png' % f['extraInfo'], 256, 128)
		elif f.get('featureName') == 'lehelper_sale' and (f.get('extraInfo') or '').startswith('helper_id:'):
			helper = f['extraInfo'].split(':')[1]            # HelperSalePopup (its fallback le_alfie), HelperSaleHUDIcon
			for name in ('le_' + helper, 'le_alfie', 'le_%s_saleHUD' % helper):
				need('ui/sale/le_helper_sale/%s.png' % name)
	# market and social tiles: a picture, a name and a button one below the other
	for name in ('shop-itemtile', 'shop-itemtilelocked'):
		pack('category_shop', name, 190, 250)
	for name in ('tile-button', 'tile-button-h', 'tile-button-long', 'tile-button-long-h', 'tile-button-greyed'):
		pack('social', name, 150, 40)
	items = {}
	for it in rows('planItems'):
		items.setdefault(ref(it['plan']), []).append(it.get('itemId'))
	for plan in rows('plans'):                           # ShopPlanItem, JamPopup, ReFillPopup: plan art
		name = 'plan-%s' % plan['id']
		pack('resources_shop', name, 256, 256)
		pack('inventory', name, 256, 256)
		if plan.get('name', '').lower() == 'inviteslot_refill':  # ReFillPopup: the invite slots' own pack
			pack('socialextra', name, 256, 256)
		for item in items.get(plan['id'], []):
			if item in RESOURCES:
				pack('resources_shop/' + item, name, 256, 256)


# ---- writers ----

def colour(path):
	"""A colour from the name: the hue tells things apart; the state suffix changes lightness."""
	name = os.path.splitext(os.path.basename(path))[0].lower()
	state = re.search(r'[-_](h|d|checked|selected|grayout|pressed|down|disabled|highlighted|today)$', name)
	base = name[:state.start()] if state else name
	hue = int(hashlib.md5((os.path.dirname(path) + '/' + base).encode()).hexdigest()[:4], 16) / 65536.0
	if re.search(r'bg|background|window|inset|tile|popup|dialog|panel|plate|channel|screen|scroll', base) and not (
			re.search(r'progress|value', base) and 'bg' not in base):
		light, sat = 0.78, 0.35   # backdrops: light, so dark text stays readable
	else:
		light, sat = 0.45, 0.6    # buttons, icons: mid tones, so white text stays readable
	if state:
		s = state.group(1)
		if s in ('d', 'grayout', 'disabled'):
			sat, light = 0.05, 0.6
		elif s in ('checked', 'selected', 'today'):
			hue = (hue + 0.5) % 1.0
		else:
			light = light - 0.2 if light > 0.5 else light + 0.2
	r, g, b = colorsys.hls_to_rgb(hue, light, sat)
	return int(r * 255), int(g * 255), int(b * 255)


def write(path, data):
	full = os.path.join(OUT, path)
	os.makedirs(os.path.dirname(full), exist_ok=True)
	with open(full, 'wb') as f:
		f.write(data)


def png(w, h, blocks):
	"""An RGBA PNG, transparent but for the blocks (x, y, w, h, rgb)."""
	rows = [bytearray(w * 4) for _ in range(h)]
	for bx, by, bw, bh, rgb in blocks:
		pixel = bytes(rgb) + b'\xff'
		for row in rows[by:by + bh]:
			row[bx * 4:(bx + bw) * 4] = pixel * bw

	def chunk(kind, body):
		return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body) & 0xffffffff)
	raw = b''.join(b'\0' + bytes(row) for row in rows)
	return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
		+ chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def jpg(w, h, rgb):
	"""A baseline JPEG of one colour: every block holds only its DC value."""
	r, g, b = rgb
	ycc = [0.299 * r + 0.587 * g + 0.114 * b, 128 - 0.168736 * r - 0.331264 * g + 0.5 * b,
		128 + 0.5 * r - 0.418688 * g - 0.081312 * b]
	dc = [int(round(8 * (v - 128))) for v in ycc]       # DC of an 8x8 block, quantizer 1
	cats = [abs(v).bit_length() for v in dc]
	symbols = sorted(set(cats) | {0})                   # DC Huffman table: all codes 3 bits long
	code = {s: i for i, s in enumerate(symbols)}

	def segment(marker, body):
		return struct.pack('>BBH', 0xFF, marker, len(body) + 2) + body
	bits = []

	def put(value, length):
		bits.extend((value >> i) & 1 for i in range(length - 1, -1, -1))
	for mcu in range(((w + 7) // 8) * ((h + 7) // 8)):
		for c in range(3):
			diff = dc[c] if mcu == 0 else 0
			cat = cats[c] if mcu == 0 else 0
			put(code[cat], 3)
			if cat:
				put(diff if diff > 0 else diff + (1 << cat) - 1, cat)
			put(0, 1)                                   # end of block: the AC table's only code
	bits.extend([1] * (-len(bits) % 8))
	scan = bytearray()
	for i in range(0, len(bits), 8):
		byte = int(''.join(map(str, bits[i:i + 8])), 2)
		scan += bytes([byte, 0]) if byte == 0xFF else bytes([byte])
	counts = [0] * 16
	counts[2] = len(symbols)
	return (b'\xff\xd8' + segment(0xE0, b'JFIF\0\x01\x01\0\0\x01\0\x01\0\0')
		+ segment(0xDB, b'\0' + b'\x01' * 64)
		+ segment(0xC0, struct.pack('>BHHB', 8, h, w, 3) + b'\x01\x11\0\x02\x11\0\x03\x11\0')
		+ segment(0xC4, b'\x00' + bytes(counts) + bytes(symbols))
		+ segment(0xC4, b'\x10' + bytes([1] + [0] * 15) + b'\0')
		+ segment(0xDA, b'\x03\x01\x00\x02\x00\x03\x00\x00\x3f\x00') + bytes(scan) + b'\xff\xd9')


def silent_mp3(frames=10):
	"""MPEG-1 layer III, 32 kbit/s, 44.1 kHz, mono: 104 byte frames whose side info is all zero."""
	return (b'\xff\xfb\x10\xc0' + b'\0' * 100) * frames


def write_atlas(path, regions):
	"""A libGDX .atlas text file and its page: the regions in a row, each a solid block."""
	if not regions:
		regions = {'frame': [0, 0]}
	page = os.path.splitext(os.path.basename(path))[0] + '.png'
	lines, blocks, x, y, row = ['', page, 'format: RGBA8888', 'filter: Linear,Linear', 'repeat: none'], [], 0, 0, 0
	for index, (name, (w, h)) in enumerate(sorted(regions.items())):
		if not w:  # the code names no size: backdrops wide, bar pieces narrow, the rest square
			w, h = (160, 100) if re.search(r'(?i)bg|tile|plate|window', name) else (12, 20) if 'progress' in name else (DEFAULT_SIZE, DEFAULT_SIZE)
		if x and x + w > 2048:  # next shelf
			x, y, row = 0, y + row, 0
		lines += [name, '  rotate: false', '  xy: %d, %d' % (x, y), '  size: %d, %d' % (w, h), '  orig: %d, %d' % (w, h),
			'  offset: 0, 0', '  index: -1']
		blocks.append((x, y, w, h, colour(os.path.dirname(path) + '/' + name)))
		x, row = x + w, max(row, h)
	write(path, ('\n'.join(lines) + '\n').encode())
	write(os.path.join(os.path.dirname(path), page), png(max(b[0] + b[2] for b in blocks), y + row, blocks))


def write_particles(path, emitters=4):
	"""A libGDX .p particle effect: a few plain emitters, drawing particle_effects/particle.png."""
	text = ''
	for i in range(emitters):
		text += 'emitter%d\n' % i
		for section, values in (('Count', 'min: 0\nmax: 200'), ('Emission', 'lowMin: 0.0\nlowMax: 0.0\nhighMin: 20.0\nhighMax: 20.0'),
				('Life', 'lowMin: 0.0\nlowMax: 0.0\nhighMin: 2000.0\nhighMax: 2000.0'),
				('Scale', 'lowMin: 0.0\nlowMax: 0.0\nhighMin: 16.0\nhighMax: 16.0'),
				('Velocity', 'active: true\nlowMin: 0.0\nlowMax: 0.0\nhighMin: 50.0\nhighMax: 100.0'),
				('Gravity', 'active: true\nlowMin: -20.0\nlowMax: -20.0\nhighMin: 0.0\nhighMax: 0.0'),
				('Spawn Width', 'lowMin: 0.0\nlowMax: 0.0\nhighMin: 100.0\nhighMax: 100.0'),
				('Image Path', 'particle.png')):
			text += '- %s -\n%s\n' % (section, values)
		text += '\n'
	write(path, text.encode())


SOUND_NAMES = ('asset_harvest', 'asset_frame_construct_happyharvest', 'asset_complete', 'button_tap', 'doober_collect',
	'doober_drop', 'popup_window_open_close', 'bgs_expand', 'crops_trees_plant', 'crops_trees_water',
	'crops_trees_harvest', 'popup_celebrate', 'edit_mode_sell_item', 'button_use_cheer', 'large_bomb',
	'lightning_power_up', 'match_fail', 'swap_piece', 'hud', 'item_place', 'clear_clutter', 'popup_quest_complete',
	'popup_levelup_xp',                                 # SoundConfig.SoundName but NO_SOUND
	'bg1', 'bee', 'insect', 'treasure_hunt_mini_game')  # BgSoundName, AmbientSoundName, MiniGameSoundName


def main():
	scan_sources()
	add_built_paths()
	for path, (w, h) in sorted(images.items()):
		w, h = w or DEFAULT_SIZE, h or DEFAULT_SIZE
		write(path, jpg(w, h, colour(path)) if path.endswith('.jpg') else png(w, h, [(0, 0, w, h, colour(path))]))
	for path, regions in sorted(atlases.items()):
		write_atlas(path, regions)
	for name in SOUND_NAMES:
		write('sounds/%s.mp3' % name, silent_mp3())
	for effect in ('data/particle_effects', 'data/particle_effects_snow'):
		write_particles(effect)
	write('particle_effects/particle.png', png(16, 16, [(0, 0, 16, 16, (240, 240, 255))]))
	for path, (w, h) in sorted(served.items()):
		full = os.path.join(SERVED_OUT, path)
		os.makedirs(os.path.dirname(full), exist_ok=True)
		with open(full, 'wb') as f:
			f.write(png(w, h, [(0, 0, w, h, colour(path))]))
	listed = []
	for folder, _, names in os.walk(OUT):
		for name in names:
			path = os.path.relpath(os.path.join(folder, name), OUT).replace(os.sep, '/')
			if path != 'assetList':
				listed.append(path)
	write('assetList', ('\n'.join(sorted(listed)) + '\n').encode())
	print('%d images, %d atlases, %d sounds, %d files listed' % (len(images), len(atlases), len(SOUND_NAMES), len(listed)))


if __name__ == '__main__':
	main()
