"""Writes 001_cn/src/main/assets/etouch_ecalendar.zip: the almanac database that MainActivity unpacks
into StoragePaths.rootDir and AlmanacDatabase reads. Its rows follow the almanac's rules: the twelve
day officers (建除十二神) give the day's yi/ji, the twelve duty gods (黄道/黑道) of the day and of each
hour follow the month's and the day's branches, 月破 falls on the officer 破. Run: python3 build/almanac_db.py
"""
import io
import json
import os
import sqlite3
import tempfile
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, '001_cn', 'src', 'main', 'assets', 'etouch_ecalendar.zip')
VERSION = 4  # res/values/strings.xml ini_data_version

OFFICERS = '建除满平定执破危成收开闭'
YI_JI = {
    '建': ('出行 上任 会友 上书 求职', '动土 开仓 嫁娶 纳采'),
    '除': ('除服 疗病 出行 拆卸 入宅', '求官 上任 开市 搬家 探病'),
    '满': ('祈福 祭祀 结亲 开市 交易', '服药 求医 栽种 动土 移徙'),
    '平': ('祭祀 修饰 涂泥', '移徙 入宅 嫁娶 开市 安葬'),
    '定': ('交易 立券 会友 签约 纳畜', '栽种 诉讼 出行 掘井'),
    '执': ('祈福 祭祀 求嗣 嫁娶 立券', '开市 交易 搬家 出行'),
    '破': ('求医 疗病 拆卸', '嫁娶 开市 出行 入宅 安葬'),
    '危': ('交易 求官 纳畜 伐木', '登高 行船 安床 入宅'),
    '成': ('祈福 入学 开市 求医 嫁娶', '诉讼 移徙'),
    '收': ('祭祀 求财 签约 嫁娶 订盟', '开市 安床 安葬 入宅 破土'),
    '开': ('疗病 嫁娶 交易 入宅 求职', '安葬 动土 针灸'),
    '闭': ('祭祀 交易 收财 安葬', '宴会 安床 出行 嫁娶 移徙'),
}
GODS = '青龙 明堂 天刑 朱雀 金匮 天德 白虎 玉堂 天牢 玄武 司命 勾陈'.split()
LUCKY = {'青龙', '明堂', '金匮', '天德', '玉堂', '司命'}
# Branch (子=0) at which 青龙 stands, by the month's branch for days and by the day's branch for hours.
QINGLONG = {0: 8, 6: 8, 1: 10, 7: 10, 2: 0, 8: 0, 3: 2, 9: 2, 4: 4, 10: 4, 5: 6, 11: 6}
TERMS = {
    '出行': '外出旅行、远行。', '上任': '就任新的职位。', '会友': '会见亲友。', '上书': '向上级呈递文书。', '求职': '求取职位、应聘。',
    '动土': '建筑时第一次挖土。', '开仓': '开启仓库、取出财物。', '嫁娶': '男婚女嫁，举行婚礼。', '纳采': '缔结婚姻的仪式，送订婚礼物。',
    '除服': '脱下丧服。', '疗病': '治疗疾病。', '拆卸': '拆除房屋或旧物。', '入宅': '搬入新居。', '求官': '求取官职。',
    '开市': '商店开张、开业。', '搬家': '迁移住所。', '探病': '探望病人。', '祈福': '祈求神明降福。', '祭祀': '祭拜祖先或神明。',
    '结亲': '结为亲家。', '交易': '订立买卖契约。', '服药': '服用药物。', '求医': '求医问诊。', '栽种': '种植作物、花木。',
    '移徙': '搬家迁移。', '修饰': '装饰修整房屋。', '涂泥': '粉刷墙壁。', '安葬': '举行葬礼、下葬。', '立券': '订立契约。',
    '签约': '签订合同。', '纳畜': '买入家畜。', '诉讼': '打官司。', '掘井': '开凿水井。', '求嗣': '祈求子嗣。',
    '登高': '登上高处。', '行船': '乘船出行。', '安床': '安放床铺。', '伐木': '砍伐树木。', '入学': '入学读书。',
    '求财': '求取财物。', '订盟': '订立盟约、订婚。', '破土': '埋葬时第一次挖土。', '针灸': '针刺艾灸治疗。',
    '收财': '收取财物。', '宴会': '举办宴席。', '月破': '日支冲月支之日，诸事不宜。', '无': '',
}
for god in GODS:
    TERMS[god] = god + ('，黄道吉神，所值之日诸事多宜。' if god in LUCKY else '，黑道凶神，所值之日诸事宜慎。')
for officer in OFFICERS:
    TERMS[officer + '日'] = '十二建除中的%s日，宜%s，忌%s。' % ((officer,) + YI_JI[officer])
# Each festival's and solar term's detail, kept as FestivalInfo.fromJson reads it: {disp_name, cards[{title,
# detail[]}]}; FestivalDetailFragment shows the first card (简介) at the top and the others below it.
FESTIVALS = {
    '元旦': ('公历新年的第一天，每年1月1日。“元”是开始，“旦”是日子，元旦即一年的头一天。', '辞旧迎新，亲友相聚，许下新年心愿。'),
    '情人节': ('西方传统节日，每年2月14日。', '恋人之间互赠鲜花、巧克力和贺卡。'),
    '妇女节': ('国际劳动妇女节，每年3月8日，纪念妇女在经济、政治和社会等方面作出的贡献。', '不少单位为女职工放假半天。'),
    '植树节': ('每年3月12日，倡导植树造林、绿化家园。', '植树、护绿、认养树木。'),
    '愚人节': ('西方民间节日，每年4月1日。', '亲友之间开些无伤大雅的玩笑。'),
    '劳动节': ('国际劳动节，每年5月1日，是世界上许多国家劳动者共同的节日。', '放假休息，外出游玩。'),
    '青年节': ('五四青年节，每年5月4日，源于1919年的五四运动。', '举办纪念活动和青年志愿服务。'),
    '儿童节': ('国际儿童节，每年6月1日，关爱儿童的成长与权利。', '学校举办联欢会，家长陪孩子出游、送礼物。'),
    '建党节': ('每年7月1日，纪念中国共产党的成立。', None),
    '建军节': ('每年8月1日，中国人民解放军建军纪念日。', None),
    '教师节': ('每年9月10日，感谢教师辛勤付出的节日。', '学生向老师送上贺卡、鲜花和祝福。'),
    '国庆节': ('每年10月1日，庆祝中华人民共和国成立。', '举行升旗仪式，放假出游，与家人团聚。'),
    '平安夜': ('圣诞节前夜，每年12月24日。', '互赠苹果，寓意平平安安。'),
    '圣诞节': ('西方传统节日，每年12月25日。', '装饰圣诞树，互赠礼物和贺卡。'),
    '春节': ('农历正月初一，农历新年，是最隆重的传统节日。', '贴春联、放鞭炮、吃年夜饭、守岁、拜年、发压岁钱。'),
    '元宵节': ('农历正月十五，新年的第一个月圆之夜，又称上元节。', '赏花灯、猜灯谜、吃元宵。'),
    '龙抬头': ('农历二月初二，又称春耕节，此时阳气回升，春耕将始。', '理发剃头，寓意鸿运当头；吃春饼、炒豆。'),
    '端午节': ('农历五月初五，又称端阳节，相传为纪念屈原。', '赛龙舟、吃粽子、挂艾草、佩香囊。'),
    '七夕节': ('农历七月初七，源自牛郎织女的传说，又称乞巧节。', '乞巧、穿针、拜织女。'),
    '中元节': ('农历七月十五，又称七月半，是祭祀祖先的节日。', '祭祖、放河灯。'),
    '中秋节': ('农历八月十五，这一夜月亮最圆，象征团圆。', '赏月、吃月饼、赏桂花、家人团聚。'),
    '重阳节': ('农历九月初九，两九相重，又称老人节。', '登高、赏菊、插茱萸、敬老。'),
    '腊八节': ('农历腊月初八，年味由此渐浓。', '喝腊八粥、泡腊八蒜。'),
    '小年': ('农历腊月二十三（南方多在二十四），祭灶的日子，拉开春节的序幕。', '祭灶、扫尘、吃糖瓜。'),
    '母亲节': ('每年5月的第二个星期日，感恩母亲的节日。', '向母亲献上康乃馨和祝福。'),
    '父亲节': ('每年6月的第三个星期日，感恩父亲的节日。', '陪伴父亲，送上礼物和问候。'),
    '感恩节': ('每年11月的第四个星期四，北美的传统节日。', '家人团聚，共进晚餐，表达感谢。'),
}
# The 24 solar terms from 小寒 (the sun at 285°), fifteen degrees apart, as CnJieQiManager names them.
SOLAR_TERMS = [
    ('小寒', '天气渐入严寒，但尚未冷到极点。', None),
    ('大寒', '一年中最寒冷的时节，过后便是立春。', '置办年货，准备过年。'),
    ('立春', '二十四节气之首，春季自此开始，万物复苏。', '咬春，吃春饼、春卷。'),
    ('雨水', '气温回升，冰雪融化，降水渐多。', None),
    ('惊蛰', '春雷始鸣，惊醒蛰伏冬眠的虫兽。', None),
    ('春分', '昼夜几乎等长，此后北半球白昼渐长。', '竖蛋、放风筝。'),
    ('清明', '天气清朗，草木繁茂，是扫墓祭祖、踏青的时节。', '扫墓祭祖、踏青、插柳。'),
    ('谷雨', '雨生百谷，降雨增多，利于谷物生长。', None),
    ('立夏', '夏季开始，气温明显升高，雷雨增多。', None),
    ('小满', '夏熟作物的籽粒开始饱满，但尚未完全成熟。', None),
    ('芒种', '有芒的麦子成熟收割，夏播作物抓紧播种，农事最忙。', None),
    ('夏至', '北半球白昼最长、黑夜最短的一天，此后白昼渐短。', '吃夏至面。'),
    ('小暑', '天气开始炎热，但还没到最热的时候。', None),
    ('大暑', '一年中最炎热的时节，湿热交蒸。', None),
    ('立秋', '秋季开始，暑去凉来，但暑热常常仍在。', '贴秋膘。'),
    ('处暑', '“处”是终止，炎热的暑天即将结束。', None),
    ('白露', '天气转凉，夜间水汽凝成露珠。', None),
    ('秋分', '昼夜再次几乎等长，此后北半球黑夜渐长。', None),
    ('寒露', '露水更凉，将要凝结成霜，深秋来临。', None),
    ('霜降', '天气渐冷，开始出现霜冻，是秋季的最后一个节气。', None),
    ('立冬', '冬季开始，万物收藏，准备越冬。', None),
    ('小雪', '气温下降，北方开始降雪，但雪量不大。', None),
    ('大雪', '降雪增多，雪量增大，地面可能积雪。', None),
    ('冬至', '北半球白昼最短、黑夜最长的一天，民间有“冬至大如年”之说。', '北方吃饺子，南方吃汤圆。'),
]


def festival_desc(name, intro, customs):
    cards = [{'title': '简介', 'detail': [intro]}]
    if customs:
        cards.append({'title': '习俗', 'detail': [customs]})
    return json.dumps({'disp_name': name, 'cards': cards}, ensure_ascii=False)


GRADES = ['上上', '上吉', '中吉', '中平', '下下']
ASPECTS = ['流年', '事业', '财富', '自身', '家庭', '姻缘', '移居', '命运', '健康', '友谊']
ADVICE = {'上上': '大吉，顺势而为', '上吉': '吉，宜进取', '中吉': '小吉，稳中求进', '中平': '平，守成为宜', '下下': '不利，宜静守待时'}
# Two verses a grade, four phrases each as CalendarSignCard splits them (甲、乙、丙、丁。).
VERSES = {
    '上上': ['春风送暖百花开、云开月朗照楼台、舟行顺水无波浪、所求诸事自然来。',
             '旭日东升照九州、金鳞得水任遨游、良田百亩禾苗秀、福禄绵绵不用求。'],
    '上吉': ['青山绿水好行程、贵人相引步步升、勤耕自有丰收日、莫负今朝一片诚。',
             '梅开雪后报新晴、渐见枝头喜鹊鸣、守得云开天自朗、功名有望在前程。'],
    '中吉': ['细水长流不可催、涓涓终汇入江来、耕耘但问勤与否、秋后仓中满谷堆。',
             '半山云雾半山晴、缓步登高路自平、莫贪捷径多回转、稳行一步一分成。'],
    '中平': ['守旧安常莫妄求、平平淡淡度春秋、凡事三思方下手、风波过后自无忧。',
             '浮云蔽日暂时阴、静待天开见本心、不求速达求稳当、门前自有好音临。'],
    '下下': ['孤舟夜泊遇风霜、雾锁江心路渺茫、且把身心安静守、待时春暖再还乡。',
             '枯木逢冬叶尽凋、寒霜重压小枝条、莫嫌今日时运薄、根深来岁自抽苗。'],
}


def duty_god(branch_of_qinglong_table, branch):
    return GODS[(branch - QINGLONG[branch_of_qinglong_table]) % 12]


def build(path):
    db = sqlite3.connect(path)
    db.executescript('''
        CREATE TABLE version (id INTEGER, versioncode INTEGER);
        CREATE TABLE huangli2012 (jx INTEGER, gz INTEGER, ji TEXT, yi TEXT);
        CREATE TABLE huanglijixiong (jx INTEGER, gz INTEGER, js TEXT, xs TEXT);
        CREATE TABLE huanglishichen (id INTEGER PRIMARY KEY, gz INTEGER, sc INTEGER, ji TEXT, yi TEXT);
        CREATE TABLE huanglibaihua (key TEXT, value TEXT);
        CREATE TABLE festivalDetail2016 (festival_name TEXT, festival_desc TEXT);
        CREATE TABLE huangdaxianqian (id TEXT, num TEXT, qianNum TEXT, xiongJi TEXT, title TEXT, qianci TEXT, beijing TEXT,
            liunian TEXT, shiye TEXT, caifu TEXT, zishen TEXT, jiating TEXT, yinyuan TEXT, yiju TEXT, mingyu TEXT,
            jiankan TEXT, youyi TEXT);
    ''')
    db.execute('INSERT INTO version VALUES (?, ?)', (1, VERSION))
    for gz in range(60):
        for jx in range(-11, 12):
            # AlmanacDatabase's jx is (day branch - month branch + 2) mod 12; Java's % leaves it
            # negative for some days, which name the same officer as jx + 12.
            officer = OFFICERS[(jx - 2) % 12]
            yi, ji = YI_JI[officer]
            db.execute('INSERT INTO huangli2012 VALUES (?, ?, ?, ?)', (jx, gz, ji, yi))
        for month in range(12):
            # getJiXiong's jx is the month counted from 寅 (0); its branch is month + 2.
            month_branch, day_branch = (month + 2) % 12, gz % 12
            god = duty_god(month_branch, day_branch)
            js = [god] if god in LUCKY else []
            xs = [] if god in LUCKY else [god]
            if (day_branch - month_branch) % 12 == 6:
                xs.append('月破')
            db.execute('INSERT INTO huanglijixiong VALUES (?, ?, ?, ?)', (month, gz, ' '.join(js) or '无', ' '.join(xs) or '无'))
        for sc in range(12):
            # getShichenInfo reads column 4 as the hour's yi and column 3 as its ji: the hour's
            # officer, counted from the day's branch (建), gives them.
            yi, ji = YI_JI[OFFICERS[(sc - gz % 12) % 12]]
            db.execute('INSERT INTO huanglishichen (gz, sc, ji, yi) VALUES (?, ?, ?, ?)', (gz, sc, ji, yi))
    db.executemany('INSERT INTO huanglibaihua VALUES (?, ?)', sorted(TERMS.items()))
    details = {name: festival_desc(name, intro, customs) for name, (intro, customs) in FESTIVALS.items()}
    for i, (name, meaning, customs) in enumerate(SOLAR_TERMS):
        intro = '太阳到达黄经%d°时为%s。%s' % ((285 + 15 * i) % 360, name, meaning)
        # 清明 is both a term and a festival (HolidayManager's 清明): the term's text serves both.
        details[name] = festival_desc(name, intro, customs)
    db.executemany('INSERT INTO festivalDetail2016 VALUES (?, ?)', sorted(details.items()))
    for n in range(1, 101):
        grade = GRADES[(n * 7) % len(GRADES)]
        aspects = ['%s%s' % (aspect, ADVICE[grade]) for aspect in ASPECTS]
        verse = VERSES[grade][n // 5 % 2]
        # 签解 (column beijing, which ResultActivity shows under 签解): the verse's last line and the grade's advice.
        jie = '此签%s，诗中“%s”一句点明其意：凡事%s。' % (grade, verse.rstrip('。').split('、')[-1], ADVICE[grade])
        db.execute('INSERT INTO huangdaxianqian VALUES (%s)' % ','.join('?' * 17),
                   [str(n), str(n), str(n), grade, '第%d签 %s' % (n, grade), verse, jie] + aspects)
    db.commit()
    db.close()


def main():
    with tempfile.TemporaryDirectory() as tmp:
        path = os.path.join(tmp, 'etouch_ecalendar.db')
        build(path)
        with zipfile.ZipFile(OUT, 'w', zipfile.ZIP_DEFLATED) as z:
            z.write(path, 'etouch_ecalendar.db')


if __name__ == '__main__':
    main()
